package com.netease.mpay.view.b;

import android.widget.EditText;

/** The account and password fields of the account login. */
public class AccountPanel {
    /** Told when a login attempt has ended without success. */
    public interface LoginCallback {
        void onFailed();
    }

    public final EditText account;
    public final EditText password;

    public AccountPanel(EditText account, EditText password) {
        this.account = account;
        this.password = password;
    }

    /** A callback that, on failure, empties the password for the next attempt. */
    public LoginCallback newAttempt() {
        return new LoginCallback() {
            @Override
            public void onFailed() {
                password.setText("");
                password.requestFocus();
            }
        };
    }

    public void clear() {
        account.setText("");
        password.setText("");
    }
}
