/*
 * Posts the number, the resend flag and the game and account ids to the SMS endpoint and wraps the
 * reply in a Mobile2LoginResponse.
 */
package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.server.response.Mobile2LoginResponse;
import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONObject;

/** Asks the server to send the SMS login code of the chooser's mobile SMS login. */
public class Mobile2LoginRequest extends ServerTask<Mobile2LoginResponse> {
    public Mobile2LoginRequest(Activity activity, String appId, String accountId, String mobile, boolean resend,
                               ResponseCallback<Mobile2LoginResponse> callback) {
        super(activity, "mobile/sms", callback);
        param("game_id", appId);
        param("account_id", accountId);
        param("mobile", mobile);
        // The boolean is sent as the text "true" or "false", and any null id is left out of the
        // form.
        param("resend", resend);
    }

    @Override
    protected Mobile2LoginResponse parse(JSONObject reply) {
        return new Mobile2LoginResponse(reply);
    }
}
