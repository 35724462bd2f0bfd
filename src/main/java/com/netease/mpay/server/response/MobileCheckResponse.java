package com.netease.mpay.server.response;

import org.json.JSONObject;

/** The server's answer to a mobile number check: whether it has an account, and the SMS ticket. */
public class MobileCheckResponse {
    public final String token;
    public final boolean registered;

    public MobileCheckResponse(JSONObject json) {
        token = json.optString("token", null);
        registered = json.optBoolean("registered");
    }
}
