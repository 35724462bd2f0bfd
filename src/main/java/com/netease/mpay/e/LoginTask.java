package com.netease.mpay.e;

import android.app.Activity;

import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.d.b.SessionRecord;
import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.server.response.Coupon;
import com.netease.mpay.storage.AccountStore;
import com.netease.mpay.task.ServerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the login calls. The server answers with the session and the account; both are
 * stored for the game, so that a later login screen can fall back to them, and the callback gets
 * the session with the coupon, if any.
 */
public class LoginTask extends ServerTask<JSONObject> {
    public interface Callback {
        void onError(ResponseCallback.ErrorKind kind, String msg);

        void onSuccess(String sessionId, Coupon coupon);
    }

    private final String gameId;
    private final Callback callback;

    protected LoginTask(Activity activity, String endpoint, String gameId, String uid, String loginExtras,
                        Callback callback) {
        super(activity, endpoint, null);
        this.gameId = gameId;
        this.callback = callback;
        param("game_id", gameId);
        param("uid", uid);
        param("login_extras", loginExtras);
    }

    @Override
    protected JSONObject parse(JSONObject reply) throws JSONException {
        AccountRecord account = new AccountRecord();
        account.userId = reply.getString("userId");
        account.accountName = reply.optString("account");
        account.token = reply.optString("token");
        account.accountType = reply.optInt("accountType");
        account.autoLogin = true;
        AccountStore store = new AccountStore(activity, gameId);
        store.accounts().save(account);
        store.getSessions().add(new SessionRecord(reply.getString("sessionId")));
        return reply;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        JSONObject coupon = reply.optJSONObject("coupon");
        callback.onSuccess(reply.optString("sessionId"), coupon == null ? null : new Coupon(coupon));
    }

    @Override
    protected void onError(ResponseCallback.ErrorKind kind, String message) {
        callback.onError(kind, message);
    }
}
