package com.netease.mpay.intent;

import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.server.response.Coupon;
import com.netease.mpay.server.response.ErrorResponse;

/** A login that succeeded: its session, and the account and tip when they are known. */
public class LoginResult extends ActivityResult {
    public final String sessionId;
    public Coupon coupon;
    public String account;
    public int accountType;
    public String tipTitle;
    public String tipMessage;
    /** the server's code of the login (-1: it gave no ticket) */
    public int code;
    public boolean needAntiAddiction;
    public boolean passwordLogin;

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

    /** A login of the shared-account chooser: the account and what the server said of the login. */
    public LoginResult(String account, ErrorResponse response) {
        sessionId = response.sessionId;
        this.account = account;
        code = response.code;
        tipMessage = response.message;
        needAntiAddiction = response.needAntiAddiction;
        passwordLogin = response.passwordLogin;
    }
}
