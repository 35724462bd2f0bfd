package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.server.response.MobileLoginResponse;
import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONObject;

/** Starts the login of a mobile number: the server sends the SMS code and answers with the login's ticket. */
public class MobileLoginRequest extends ServerTask<MobileLoginResponse> {
    public MobileLoginRequest(Activity activity, String gameId, MpayConfig appConfig, String mobile, boolean resend,
                              ResponseCallback<MobileLoginResponse> callback) {
        super(activity, "mobile/login", callback);
        param("game_id", gameId);
        param("mobile", mobile);
        param("resend", resend);
    }

    @Override
    protected MobileLoginResponse parse(JSONObject reply) {
        return new MobileLoginResponse(reply);
    }
}
