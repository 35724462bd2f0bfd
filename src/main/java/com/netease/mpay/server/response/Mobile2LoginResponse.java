package com.netease.mpay.server.response;

import org.json.JSONObject;

/** The SMS code ticket of the chooser's mobile SMS login. */
public class Mobile2LoginResponse extends MobileSmsResponse {
    public Mobile2LoginResponse(JSONObject json) {
        super(json);
    }
}
