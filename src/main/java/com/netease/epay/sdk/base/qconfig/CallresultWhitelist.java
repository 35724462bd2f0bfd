/*
 * Decides whether a URL is on the call-result tracking whitelist, which is read from the
 * ConfigQuery cache on demand. isUrlInWhitelist hands a temporary instance to queryCfg so that
 * json() keeps the parsed object, then copies the "EPaySDK" array into the static list that every
 * caller shares.
 */
package com.netease.epay.sdk.base.qconfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallresultWhitelist implements IConfigFromJson {

    // Loaded once from the config; stays null while the config has no entries
    private static List<String> urlWhitelist;

    private JSONObject configJson;

    public static boolean isUrlInWhitelist(String url) {
        // While the list is still null, each call reads the config again, so a whitelist that
        // arrives through a later sync is picked up. Once the list is filled it is not read again.
        if (urlWhitelist == null) {
            CallresultWhitelist callresultWhitelist = new CallresultWhitelist();
            ConfigQuery.getInstance().queryCfg(ConfigConstants.KEY_TRACK_CALLRESULT_WHITELIST, callresultWhitelist);
            // configJson stays null when the cached value is empty or is not valid JSON, because
            // queryCfg then never calls json().
            if (callresultWhitelist.configJson != null) {
                JSONArray jsonArray = callresultWhitelist.configJson.optJSONArray(ConfigConstants.SUB_KEY_CALLRESULT_WHITELIST);
                if (jsonArray != null && jsonArray.length() > 0) {
                    urlWhitelist = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        urlWhitelist.add(jsonArray.optString(i));
                    }
                }
            }
        }
        if (urlWhitelist != null) {
            // Matching is by exact string equality, so URLs that differ only in a query string or
            // a trailing slash do not match.
            return urlWhitelist.contains(url);
        }
        return false;
    }

    @Override
    public IConfigFromJson json(JSONObject configJson) {
        this.configJson = configJson;
        return this;
    }
}
