/*
 * Sends the username and password to login/account; LoginTask then stores the returned account and
 * session and hands the session to the callback.
 */
package com.netease.mpay.e;

import android.app.Activity;

/** Logs in with an account and its password. */
public class AccountLoginTask extends LoginTask {
    public AccountLoginTask(Activity activity, String gameId, String uid, String loginExtras, String username,
                            String password, Callback callback) {
        super(activity, "login/account", gameId, uid, loginExtras, callback);
        param("username", username);
        param("password", password);
    }
}
