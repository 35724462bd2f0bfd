package com.netease.mpay.server.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The server's settings for one login type: whether third-party channels are offered and, for web
 * logins, the page to load and the address it redirects to when the login is done.
 */
public class LoginConfig {
    public boolean thirdPartyEnabled;
    public ThirdPartyInfo thirdPartyInfo;
    public String url;
    public String redirectUrl;

    public LoginConfig(JSONObject json) {
        thirdPartyEnabled = json.optBoolean("thirdPartyEnabled");
        JSONArray channels = json.optJSONArray("channels");
        if (channels != null) {
            thirdPartyInfo = new ThirdPartyInfo();
            for (int i = 0; i < channels.length(); i++) {
                thirdPartyInfo.channels.add(channels.optString(i));
            }
        }
        url = json.optString("url", null);
        redirectUrl = json.optString("redirectUrl", null);
    }

    public static class ThirdPartyInfo {
        public ArrayList<String> channels = new ArrayList<>();
    }
}
