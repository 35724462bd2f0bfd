package com.netease.mpay.e;

import android.app.Activity;

/** Registers an account with its password and logs it in. */
public class RegisterTask extends LoginTask {
    public RegisterTask(Activity activity, String gameId, String uid, String username, String password,
                        Callback callback) {
        super(activity, "account/register", gameId, uid, null, callback);
        param("username", username);
        param("password", password);
    }
}
