package com.netease.mpay.server.response;

import org.json.JSONObject;

/** A rule the server asks the user to read and accept before going on: its text and its page. */
public class RuleInfo {
    public final String content;
    public final String url;

    public RuleInfo(JSONObject json) {
        content = json.optString("content", null);
        url = json.optString("url", null);
    }
}
