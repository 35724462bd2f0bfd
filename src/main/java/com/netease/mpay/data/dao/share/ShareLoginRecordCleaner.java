package com.netease.mpay.data.dao.share;

import android.content.Context;

import java.util.List;

/** Drops an account's login from the logins the games share. */
public class ShareLoginRecordCleaner {
    private final Context context;

    public ShareLoginRecordCleaner(Context context) {
        this.context = context;
    }

    public void clear(String accountId) {
        List<ShareLogin> logins = ShareLoginHelper.load(context);
        ShareLoginHelper.remove(logins, accountId);
        ShareLoginHelper.save(context, logins);
    }
}
