/*
 * Unwraps the nested "msg" object from an incoming bridge message and forwards it, with the other
 * arguments unchanged, to the subclass's doHandle.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

public abstract class BaseHandler implements HybridHandler {
    @Override
    public final void handle(WebView webView, String command, JSONObject msgJson, JsCallback jsCallback) {
        // optJSONObject yields null when "msg" is absent or not an object, so doHandle must accept
        // a null message; msgJson itself must be non-null.
        JSONObject finMsgJson = msgJson.optJSONObject(JsConstant.MSG);
        doHandle(webView, command, finMsgJson, jsCallback);
    }

    protected abstract void doHandle(WebView webView, String command, JSONObject msgJson, JsCallback jsCallback);
}
