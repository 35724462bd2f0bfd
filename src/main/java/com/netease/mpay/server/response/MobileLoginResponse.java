package com.netease.mpay.server.response;

import org.json.JSONObject;

/** The ticket of a mobile login under way, whether the SMS code went out and whether the number has an account. */
public class MobileLoginResponse {
    public final String token;
    public final boolean codeSent;
    public final boolean registered;

    public MobileLoginResponse(String token, boolean codeSent, boolean registered) {
        this.token = token;
        this.codeSent = codeSent;
        this.registered = registered;
    }

    public MobileLoginResponse(JSONObject json) {
        this(json.optString("token", null), json.optBoolean("codeSent"), json.optBoolean("registered"));
    }
}
