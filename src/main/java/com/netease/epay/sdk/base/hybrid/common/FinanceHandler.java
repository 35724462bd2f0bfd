/*
 * doHandle stores the command, has the subclass turn the page message into T, then calls
 * handleRequest with the web view's context, or with null when there is no web view. createRep
 * tags each reply with the stored command, so it must run after doHandle.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

/**
 * A page command whose "msg" is read into T before the request is handled in the page's activity.
 */
public abstract class FinanceHandler<T extends BaseMsg> extends BaseHandler {
    protected String command;

    @Override
    protected void doHandle(WebView webView, String command, JSONObject msgJson, JsCallback jsCallback) {
        this.command = command;
        T msg = buildMsgFromJson(msgJson);
        handleRequest(webView, webView == null ? null : webView.getContext(), msg, jsCallback);
    }

    protected FinanceRep createRep(int code, String desc) {
        return FinanceRep.createRep(code, desc, command);
    }

    protected abstract T buildMsgFromJson(JSONObject msgJson);

    protected abstract void handleRequest(WebView webView, Context context, T msg, JsCallback jsCallback);
}
