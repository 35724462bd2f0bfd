package com.netease.mpay.task;

import android.app.Activity;

/** Logs in on the shared-account chooser with an account and its password (login type 7). */
public class PasswordLoginRequest extends LoginResultHandler {
    public PasswordLoginRequest(Activity activity, String appId, String accountId, boolean isAutoLogin,
                                String account, String password, Callback callback) {
        super(activity, "login/account", appId, accountId, isAutoLogin, 7, true, callback);
        param("username", account);
        param("password", password);
    }
}
