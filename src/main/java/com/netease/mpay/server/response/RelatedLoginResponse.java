package com.netease.mpay.server.response;

import org.json.JSONObject;

/** The account related to this device's login, which the user may log in with. */
public class RelatedLoginResponse {
    public final String token;
    public final String mobile;
    public final String relatedUser;
    public final String relatedTitle;
    public final String relatedMessage;

    public RelatedLoginResponse(JSONObject json) {
        token = json.optString("token", null);
        mobile = json.optString("mobile", null);
        relatedUser = json.optString("relatedUser", null);
        relatedTitle = json.optString("relatedTitle", null);
        relatedMessage = json.optString("relatedMessage", null);
    }
}
