package com.netease.mpay.intent;

/**
 * What an SMS code page is opened with: the login's params, the mobile number, the account it
 * belongs to if known, the mode and the server's answer that started the page.
 */
public class MobileLoginParams extends BaseIntentParams {
    public enum LoginMode {
        LOGIN
    }

    /** The modes under their other name. */
    public static class Mode {
        public static final LoginMode LOGIN = LoginMode.LOGIN;
    }

    public final String mobile;
    public final String account;
    public final LoginMode mode;
    public final Object response;

    public MobileLoginParams(BaseIntentParams baseParams, String mobile, String account, LoginMode mode, Object response) {
        super(baseParams);
        this.mobile = mobile;
        this.account = account;
        this.mode = mode;
        this.response = response;
    }
}
