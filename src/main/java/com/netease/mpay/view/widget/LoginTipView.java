package com.netease.mpay.view.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/** The short tip shown over the game after a login: the server's tip, else the account's name. */
public class LoginTipView {
    private final Activity activity;
    private final String account;

    public LoginTipView(Activity activity, String gameId, String account, int accountType, String uid) {
        this.activity = activity;
        this.account = account;
    }

    public void show(String title, String message) {
        String tip = TextUtils.isEmpty(title) ? account : TextUtils.isEmpty(message) ? title : title + "\n" + message;
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(activity.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
        }
    }
}
