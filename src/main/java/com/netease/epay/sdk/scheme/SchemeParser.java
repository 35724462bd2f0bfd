package com.netease.epay.sdk.scheme;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeParser {

    /**
     * Set only when validation succeeds and kept from the last valid call; parse reads it right
     * after validateAndStore returns true.
     */
    private String schemeJson;

    /**
     * Every raw scheme is logged before it is checked, including ones that turn out invalid; the
     * values of loginKey, loginToken and cookie are logged as ***.
     */
    private boolean validateAndStore(String rawScheme) {
        Watch.Builder builder = new SWBuilder();
        builder.action("EPayUEPayScheme").errorDes("RawScheme : " + (rawScheme == null ? null
                : rawScheme.replaceAll("(\"(?:loginKey|loginToken|cookie)\"\\s*:\\s*\")(?:[^\"\\\\]|\\\\.)*", "$1***")));
        PacManHelper.eat(builder.build());

        if (!TextUtils.isEmpty(rawScheme) && rawScheme.startsWith("epaysdk://?")) {
            String prefix = "epaysdk://?";
            String json = rawScheme.substring(prefix.length());

            if (!TextUtils.isEmpty(json)) {
                try {
                    new JSONObject(json);
                    schemeJson = json;
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public SchemeInfo parse(String rawScheme) {
        return validateAndStore(rawScheme) ? SdkGson.toObject(schemeJson, SchemeInfo.class) : null;
    }
}
