package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.mpay.data.AccountStore;
import com.netease.mpay.data.common.LoginTypes;
import com.netease.mpay.data.model.Account;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.BattleNetLoginParams;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.LoginIntentParams;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.response.ErrorResponse;
import com.netease.mpay.task.callback.ResponseCallback;

/**
 * Carries the logins the shared-account chooser starts: it opens the login screen of a login type
 * (its answer comes back to the chooser's onActivityResult), hands on the login the server made,
 * and drops the token of an account whose login the server no longer takes.
 */
public class LoginFlow {
    private static final LoginFlow instance = new LoginFlow();

    /** The game's login to restore, while the chooser that asked for it is open. */
    public PendingLogin pendingLogin;

    public interface ResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result);
    }

    public interface Callback {
        void onComplete();
    }

    /** The login of a type; closeEnabled lets the screen be closed; message is shown as it opens. */
    public static class Request {
        final int loginType;
        final boolean closeEnabled;
        final boolean hasToken;
        Account account;
        String message;

        public Request(int loginType, boolean closeEnabled, boolean hasToken) {
            this.loginType = loginType;
            this.closeEnabled = closeEnabled;
            this.hasToken = hasToken;
        }

        public Request withAccount(Account account) {
            this.account = account;
            return this;
        }

        public Request withMessage(String message) {
            this.message = message;
            return this;
        }
    }

    public class PendingLogin {
        final String restoreToken;

        PendingLogin(String restoreToken) {
            this.restoreToken = restoreToken;
        }

        public void clear(String token) {
            if (TextUtils.equals(token, restoreToken)) {
                pendingLogin = null;
            }
        }
    }

    public static LoginFlow getInstance() {
        return instance;
    }

    /** Opens the login screen of the request's type; a type with none answers at once with an ErrorResult. */
    public void start(Activity activity, BaseIntentParams params, Request request, int requestCode,
                      ResultListener listener) {
        if (!LoginTypes.isAvailable(request.loginType)) {
            listener.onActivityResult(requestCode, Activity.RESULT_CANCELED, null,
                    new ErrorResult(false, activity.getString(R.string.netease_mpay__share_login_unsupported)));
            return;
        }
        if (!TextUtils.isEmpty(request.message)) {
            Toast.makeText(activity, request.message, Toast.LENGTH_SHORT).show();
        }
        BaseIntentParams.Builder builder = new BaseIntentParams.Builder(params.getGameId(), params.getUid(),
                params.getConfig());
        switch (request.loginType) {
            case 7:
                Navigator.launch(activity, Navigator.Target.AccountLoginActivity,
                        new LoginIntentParams(builder, null, true, null), null, requestCode);
                break;
            case 18:
                Navigator.launch(activity, Navigator.Target.BattleNetLoginActivity,
                        new BattleNetLoginParams(builder, null), null, requestCode);
                break;
            default:
                Navigator.launch(activity, request.loginType == 14 ? Navigator.Target.Mobile2LoginPresenter
                                : Navigator.Target.MobileLoginPresenter,
                        new MobileLoginIntent(params, null, request.closeEnabled, true), null, requestCode);
        }
    }

    /** The server logged the account in: the listener gets its LoginResult. */
    public void start(Activity activity, BaseIntentParams params, String accountId, ErrorResponse response,
                      Navigator.Extra extra, int requestCode, ResultListener listener) {
        listener.onActivityResult(requestCode, Activity.RESULT_OK, null, new LoginResult(accountId, response));
    }

    /**
     * The account's login failed: when the server no longer takes it (ERR_LOGOUT), its token is
     * dropped, here and in the store; then the callback goes on.
     */
    public void start(Activity activity, BaseIntentParams params, ResponseCallback.ErrorKind errorKind,
                      Account account, Navigator.Extra extra, int requestCode, Callback callback) {
        if (errorKind == ResponseCallback.ErrorKind.ERR_LOGOUT) {
            account.token = null;
            account.valid = false;
            new AccountStore(activity, params.getGameId()).getAccountStore().expire(account.id);
        }
        callback.onComplete();
    }

    /** The server asks to restore the game's pending login: it is kept until the chooser goes away. */
    public void start(Activity activity, String restoreToken, boolean restore, Object unused, Navigator.Extra extra,
                      int requestCode) {
        pendingLogin = new PendingLogin(restoreToken);
    }
}
