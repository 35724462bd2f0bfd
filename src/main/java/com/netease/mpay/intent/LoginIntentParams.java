package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.User;

/**
 * What a login screen is opened with: the game's login extras, whether it logs in (else it binds
 * a guest to an account) and, optionally, the callback that hears of the logged-in user.
 */
public class LoginIntentParams extends BaseIntentParams {
    public interface Callback {
        void onLoginSuccess(User user);

        void onGuestBindSuccess(User user);
    }

    private final String loginExtras;
    public final boolean isLogin;
    public final Callback callback;

    public LoginIntentParams(Builder builder, String loginExtras, boolean isLogin, Callback callback) {
        super(builder);
        this.loginExtras = loginExtras;
        this.isLogin = isLogin;
        this.callback = callback;
    }

    protected LoginIntentParams(LoginIntentParams source) {
        super(source);
        loginExtras = source.loginExtras;
        isLogin = source.isLogin;
        callback = source.callback;
    }

    public LoginIntentParams(Intent intent) {
        this((LoginIntentParams) stored(intent));
    }

    public String getLoginExtras() {
        return loginExtras;
    }

    /** The same params for a screen this one opens. */
    public LoginIntentParams copyArgs() {
        return new LoginIntentParams(this);
    }
}
