package com.netease.epay.sdk.base.hybrid;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Handles one command of a web page; msgJson is the whole message of the page.
 */
public interface HybridHandler {
    void handle(WebView webView, String command, JSONObject msgJson, JsCallback jsCallback);
}
