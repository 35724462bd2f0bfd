/*
 * Sends the guest account's token and the upgrade scene to pay/guest_upgrade and reads back the
 * new account type. It writes that type into the given AccountRecord and saves the record in the
 * game's AccountStore before telling the callback. Only ERR_LOGOUT reaches the callback; any other
 * error kind is shown as a toast and the callback hears nothing.
 */
package com.netease.mpay.e;

import android.app.Activity;
import android.widget.Toast;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.d.AccountStore;
import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.e.a.ResponseCallback.ErrorKind;
import com.netease.mpay.task.ServerTask;

import org.json.JSONObject;

/**
 * Turns a guest account into a full one before it may pay (scene: what the upgrade is for, 3 a
 * deposit); the stored account takes the new type.
 */
public class GuestUpgradeTask extends ServerTask<Integer> {
    public interface Callback {
        void onUpgraded();

        void onLogout();
    }

    private final String gameId;
    private final Callback callback;
    private final AccountRecord account;

    public GuestUpgradeTask(Activity activity, MpayConfig config, String gameId, String uid, Callback callback,
                            AccountRecord account, int scene) {
        // No ResponseCallback goes to the base task, so results arrive only through the onSuccess
        // and onError overrides below.
        super(activity, "pay/guest_upgrade", null);
        this.gameId = gameId;
        this.callback = callback;
        this.account = account;
        param("game_id", gameId);
        param("uid", uid);
        param("token", account.token);
        param("scene", scene);
    }

    @Override
    protected Integer parse(JSONObject reply) {
        return reply.optInt("account_type");
    }

    @Override
    protected void onSuccess(Integer accountType) {
        // The record is changed before it is saved, so the stored copy carries the new type.
        account.accountType = accountType;
        new AccountStore(activity, gameId).getAccounts().save(account);
        callback.onUpgraded();
    }

    @Override
    protected void onError(ErrorKind kind, String message) {
        if (kind == ErrorKind.ERR_LOGOUT) {
            callback.onLogout();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
