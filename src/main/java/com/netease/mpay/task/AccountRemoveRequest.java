/*
 * Builds the remove call from the game id, the account id and the account's own id and token, and
 * the base task posts it. No callback is given to the base, so success reports nothing. The stored
 * accounts change only when the server's code is 0, since only then is parse called.
 */
package com.netease.mpay.task;

import android.app.Activity;
import android.widget.Toast;

import com.netease.mpay.data.AccountStore;
import com.netease.mpay.data.model.Account;
import com.netease.mpay.data.model.ShareAccounts;
import com.netease.mpay.e.a.ResponseCallback.ErrorKind;

import org.json.JSONObject;

/**
 * Asks the server to forget an account of this game; then the stored account is dropped. With
 * showError a failure is shown.
 */
public class AccountRemoveRequest extends ServerTask<JSONObject> {
    private final String appId;
    private final Account account;
    private final boolean showError;

    public AccountRemoveRequest(Activity activity, String appId, String accountId, Account account, boolean showError) {
        super(activity, "account/remove", null);
        this.appId = appId;
        this.account = account;
        this.showError = showError;
        param("game_id", appId);
        param("account_id", accountId);
        param("id", account.id);
        param("token", account.token);
    }

    @Override
    protected JSONObject parse(JSONObject reply) {
        AccountStore.Accounts store = new AccountStore(activity, appId).getAccountStore();
        ShareAccounts accounts = store.loadShareAccounts();
        // Walks backwards so that a removal does not shift the next index to check; every entry
        // with the account's id is dropped.
        for (int i = accounts.accounts.size() - 1; i >= 0; i--) {
            if (account.id.equals(accounts.accounts.get(i).id)) {
                accounts.accounts.remove(i);
            }
        }
        store.save(accounts);
        return reply;
    }

    @Override
    protected void onError(ErrorKind kind, String message) {
        if (showError) {
            // Runs on the UI thread, where the base delivers errors, so the toast can be shown
            // here.
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
