package com.netease.mpay.d;

import android.content.Context;

/**
 * The account store under its older name; storage.AccountStore does the work.
 */
public class AccountStore extends com.netease.mpay.storage.AccountStore {
    public AccountStore(Context context, String gameId) {
        super(context, gameId);
    }
}
