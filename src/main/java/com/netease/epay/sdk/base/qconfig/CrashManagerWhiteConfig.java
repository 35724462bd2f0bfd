/*
 * Checks the host app's package name against a list held in config under
 * KEY_CRASH_MANGER_WHITE_LIST. query() parses a new instance from the cache on every call, so each
 * call reflects the latest synced value.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashManagerWhiteConfig implements IConfigFromJson {


    public static CrashManagerWhiteConfig query() {
        CrashManagerWhiteConfig crashManagerWhiteConfig = new CrashManagerWhiteConfig();
        ConfigQuery.getInstance().queryCfg(ConfigConstants.KEY_CRASH_MANGER_WHITE_LIST, crashManagerWhiteConfig);
        return crashManagerWhiteConfig;
    }

    private List<String> whiteList;

    @Override
    public IConfigFromJson json(JSONObject configJson) {
        if (configJson != null) {
            // The JSON must hold a "whiteList" array. If that array is missing, the list stays
            // null and every check returns false.
            JSONArray jsonArray = configJson.optJSONArray("whiteList");
            if (jsonArray != null) {
                whiteList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String val = jsonArray.optString(i);
                    whiteList.add(val);
                }
            }
        }
        return this;
    }

    public boolean isInWhiteList(Context context) {
        // A null context or a list that was never parsed both count as not whitelisted. A match
        // requires the package name to equal an entry exactly.
        if (context != null && whiteList != null) {
            String packageName = context.getPackageName();
            return whiteList.contains(packageName);
        }
        return false;
    }
}
