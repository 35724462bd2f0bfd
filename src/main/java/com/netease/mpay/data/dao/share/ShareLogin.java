package com.netease.mpay.data.dao.share;

import com.netease.mpay.data.model.Account;

/** A login that another game shares: the game, the account and its token and login type. */
public class ShareLogin {
    public String appId;
    public String accountId;
    public String token;
    public int loginType;

    /** The shared login as an account of this game's list. */
    public Account toAccount() {
        Account account = new Account();
        account.id = accountId;
        account.token = token;
        account.loginType = loginType;
        account.isShared = true;
        return account;
    }

    @Override
    public String toString() {
        return appId + ":" + accountId;
    }
}
