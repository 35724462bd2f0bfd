package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

/**
 * What the shared-account login chooser is opened with: the game (app id), the account system
 * whose shared accounts it offers (account id), the action the game asks for and the listener
 * that hears of a logout. message is shown when the chooser opens; autoLogin tells the server the
 * login was not asked by the user; preset is a one-tap login already prepared; restoreToken names
 * the game's pending login.
 */
public class ShareLoginParams extends BaseIntentParams {
    public enum Action {
        SWITCH_ACCOUNT, GET_USER_TICKET_LOGIN, GET_USER_TICKET_OTHER_LOGIN, SCAN_CODE_OTHER_LOGIN, DIRECT_RE_LOGIN
    }

    public interface LogoutListener {
        void onLogout(String accountId, boolean forced);
    }

    public static class Preset {
        public String mobile;
        public String trackingToken;
        public boolean mobileLoginFlag;
    }

    private final String accountId;
    public final Action action;
    public final LogoutListener logoutListener;
    public String message;
    public boolean autoLogin;
    public Preset preset;
    public String restoreToken;

    public ShareLoginParams(Builder builder, String accountId, Action action, LogoutListener logoutListener) {
        super(builder);
        this.accountId = accountId;
        this.action = action;
        this.logoutListener = logoutListener;
    }

    private ShareLoginParams(ShareLoginParams source) {
        super(source);
        accountId = source.accountId;
        action = source.action;
        logoutListener = source.logoutListener;
        message = source.message;
        autoLogin = source.autoLogin;
        preset = source.preset;
        restoreToken = source.restoreToken;
    }

    public ShareLoginParams(Intent intent) {
        this((ShareLoginParams) stored(intent));
    }

    public String getAppId() {
        return getGameId();
    }

    public String getAccountId() {
        return accountId;
    }

    /** The params of the user that the screens this chooser opens are given. */
    public BaseIntentParams getUserId() {
        return this;
    }

    public boolean getIsAutoLogin() {
        return autoLogin;
    }

    public String getRestoreToken() {
        return restoreToken;
    }

    /** Ends the chooser with its result for the game. */
    public void deliver(Activity activity, ActivityResult result) {
        returnResult(activity, result);
    }
}
