package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;

import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

/**
 * A command run from outside a web page; registered classes need a public no-argument constructor.
 */
public interface OuterHybridHandler {
    void handle(Context context, String cmdName, JSONObject dataObj, JsCallback callback);
}
