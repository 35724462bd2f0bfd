package com.netease.mpay.e;

import android.app.Activity;

/** Logs in with a mobile number, the SMS code sent to it and the ticket of the request that sent it. */
public class MobileLoginTask extends LoginTask {
    public MobileLoginTask(Activity activity, String gameId, String uid, String loginExtras, String mobile,
                           String code, String token, Callback callback) {
        super(activity, "login/mobile", gameId, uid, loginExtras, callback);
        param("mobile", mobile);
        param("code", code);
        param("token", token);
    }
}
