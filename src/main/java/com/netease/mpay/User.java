package com.netease.mpay;

import com.netease.mpay.intent.LoginResult;

/** The logged-in user that the game's login callback is given. */
public class User {
    public final String sessionId;
    public final String account;

    public User(LoginResult result) {
        sessionId = result.sessionId;
        account = result.account;
    }
}
