package com.netease.mpay.server.response;

import org.json.JSONObject;

/** The ticket of an SMS code sent for a login, which the code page sends back with the code. */
public class MobileSmsResponse {
    public final String token;

    public MobileSmsResponse(JSONObject json) {
        token = json.optString("token", null);
    }
}
