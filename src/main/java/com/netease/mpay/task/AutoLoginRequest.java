package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.data.model.Account;

import org.json.JSONObject;

/**
 * Logs a stored or shared account in again with its token. When the server answers that the
 * game's pending login is to be restored ("restore") instead, autoCallback hears it.
 */
public class AutoLoginRequest extends LoginResultHandler {
    public interface Callback {
        void onSuccess();
    }

    private final Callback autoCallback;

    public AutoLoginRequest(Activity activity, String appId, String accountId, Account account, boolean isAutoLogin,
                            LoginResultHandler.Callback callback, Callback autoCallback) {
        super(activity, "login/auto", appId, accountId, isAutoLogin, account.loginType, false, callback);
        this.autoCallback = autoCallback;
        param("id", account.id);
        param("token", account.token);
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        if (reply.optBoolean("restore")) {
            autoCallback.onSuccess();
        } else {
            super.onSuccess(reply);
        }
    }
}
