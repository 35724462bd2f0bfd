package com.netease.mpay.server.response;

import org.json.JSONObject;

/**
 * What the server says of a login besides the account: its session, a code (-1 when it gave no
 * ticket) with a message to show, whether the account needs the anti-addiction check, and whether
 * it was a password login.
 */
public class ErrorResponse {
    public final String sessionId;
    public final int code;
    public final String message;
    public final boolean needAntiAddiction;
    public final boolean passwordLogin;

    public ErrorResponse(JSONObject json, boolean passwordLogin) {
        sessionId = json.optString("sessionId", null);
        code = json.optInt("loginCode");
        message = json.optString("message", null);
        needAntiAddiction = json.optBoolean("needAntiAddiction");
        this.passwordLogin = passwordLogin;
    }
}
