/*
 * Base of typed page messages, holding the raw JSON object they were built from.
 */
package com.netease.epay.sdk.base.hybrid.common;

import org.json.JSONObject;

public class BaseMsg {
    public JSONObject json;

    public BaseMsg(JSONObject json) {
        this.json = json;
    }
}
