package com.netease.mpay.server.response;

import org.json.JSONObject;

/** The gift coupon that the server may hand out with a login. */
public class Coupon {
    public final String id;
    public final String title;

    public Coupon(JSONObject json) {
        id = json.optString("id", null);
        title = json.optString("title", null);
    }
}
