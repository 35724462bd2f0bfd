package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.data.AccountStore;
import com.netease.mpay.data.dao.share.ShareLogin;
import com.netease.mpay.data.dao.share.ShareLoginHelper;
import com.netease.mpay.data.model.Account;
import com.netease.mpay.e.a.ResponseCallback.ErrorKind;
import com.netease.mpay.server.response.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the shared-account login calls. The server answers with the account ("userId"),
 * its new token and what it says of the login (ErrorResponse); the account is stored as the
 * active one of the account system and shared with the other games, and the callback gets it.
 */
public abstract class LoginResultHandler extends ServerTask<JSONObject> {
    public interface Callback {
        void onSuccess(String account, ErrorResponse response);

        void onError(ErrorKind errorKind, String message);
    }

    private final String appId;
    private final String accountId;
    private final int loginType;
    private final boolean passwordLogin;
    private final Callback callback;

    protected LoginResultHandler(Activity activity, String endpoint, String appId, String accountId,
                                 boolean isAutoLogin, int loginType, boolean passwordLogin, Callback callback) {
        super(activity, endpoint, null);
        this.appId = appId;
        this.accountId = accountId;
        this.loginType = loginType;
        this.passwordLogin = passwordLogin;
        this.callback = callback;
        param("game_id", appId);
        param("account_id", accountId);
        param("auto_login", isAutoLogin);
    }

    @Override
    protected JSONObject parse(JSONObject reply) throws JSONException {
        Account account = new Account();
        account.id = reply.getString("userId");
        account.token = reply.getString("token");
        account.loginType = loginType;
        new AccountStore(activity, appId).getAccountStore().saveLogin(account, accountId);
        ShareLogin share = new ShareLogin();
        share.appId = appId;
        share.accountId = account.id;
        share.token = account.token;
        share.loginType = loginType;
        ShareLoginHelper.share(activity, share);
        return reply;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        callback.onSuccess(reply.optString("userId"), new ErrorResponse(reply, passwordLogin));
    }

    @Override
    protected void onError(ErrorKind kind, String message) {
        callback.onError(kind, message);
    }
}
