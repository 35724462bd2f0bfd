/*
 * Posts the game id, number and resend flag to the same SMS endpoint as Mobile2LoginRequest but
 * without an account id, and hands the callback a MobileSmsResponse.
 */
package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.server.response.MobileSmsResponse;
import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONObject;

/** Asks the server to send the SMS login code to a mobile number. */
public class MobileSmsRequest extends ServerTask<MobileSmsResponse> {
    public MobileSmsRequest(Activity activity, String gameId, MpayConfig appConfig, String mobile, boolean resend,
                            ResponseCallback<MobileSmsResponse> callback) {
        // The base task joins this endpoint to the server address.
        super(activity, "mobile/sms", callback);
        param("game_id", gameId);
        param("mobile", mobile);
        param("resend", resend);
    }

    @Override
    protected MobileSmsResponse parse(JSONObject reply) {
        return new MobileSmsResponse(reply);
    }
}
