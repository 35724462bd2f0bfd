/*
 * Parses the options a web page sends to change its host view: whether to hide the left-side
 * buttons and what title to show.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class SetWebViewOptionMsg extends BaseMsg {
    public boolean hideLeftBtns;
    public String title;
    public SetWebViewOptionMsg(JSONObject json) {
        super(json);
        if (json != null) {
            // A missing key reads as false and a missing title as an empty string; with a null
            // json both fields keep their defaults, false and null.
            hideLeftBtns = json.optBoolean("hideLeftBtns");
            title = json.optString("title");
        }
    }
}
