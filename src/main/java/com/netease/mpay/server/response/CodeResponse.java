package com.netease.mpay.server.response;

import org.json.JSONObject;

/** The related-account login the server offers: its verify data, mobile number and related account. */
public class CodeResponse {
    public final String verifyData;
    public final String mobile;
    public final String relatedAccount;
    public final String relatedName;
    public final String relatedExtra;

    public CodeResponse(JSONObject json) {
        verifyData = json.optString("verifyData", null);
        mobile = json.optString("mobile", null);
        relatedAccount = json.optString("relatedAccount", null);
        relatedName = json.optString("relatedName", null);
        relatedExtra = json.optString("relatedExtra", null);
    }
}
