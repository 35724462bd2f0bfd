package com.netease.mpay.intent;

import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.server.response.Coupon;

/** A login that succeeded: its session, and the account and tip when they are known. */
public class LoginResult extends ActivityResult {
    public final String sessionId;
    public Coupon coupon;
    public String account;
    public int accountType;
    public String tipTitle;
    public String tipMessage;

    public LoginResult(String sessionId, Coupon coupon) {
        this.sessionId = sessionId;
        this.coupon = coupon;
    }

    /** The remembered session of a stored account. */
    public LoginResult(String sessionId, AccountRecord record) {
        this.sessionId = sessionId;
        account = record.accountName;
        accountType = record.accountType;
    }
}
