/*
 * Holds the four card image URLs, valid and greyed-out, in small and large sizes, parsed from a
 * JSON style string.
 */
package com.netease.epay.sdk.base.model;

import android.support.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

public class PrePayImage {
    public String appValidCardUrl;  // 可点击的小尺寸
    public String appInvalidCardUrl; // 置灰状态的小尺寸
    public String sdkValidCardUrl;   // 可点击的大尺寸
    public String sdkInvalidCardUrl;//置灰状态的大尺寸
    @Keep
    public PrePayImage(String precardStyle) {
        // A null string leaves all four URLs null. Malformed JSON is logged and also leaves them
        // null. Keys missing from valid JSON become empty strings through optString.
        if (precardStyle != null) {
            try {
                JSONObject obj = new JSONObject(precardStyle);
                appValidCardUrl = obj.optString("appValidCardUrl");
                appInvalidCardUrl = obj.optString("appInvalidCardUrl");
                sdkValidCardUrl = obj.optString("sdkValidCardUrl");
                sdkInvalidCardUrl = obj.optString("sdkInvalidCardUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
