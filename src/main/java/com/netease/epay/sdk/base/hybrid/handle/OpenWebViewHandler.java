/*
 * Opens a new WebViewActivity for a URL sent by the page. buildMsgFromJson stores the URL on the
 * instance and handleRequest reads it, so the two must run in that order for the same message.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.ui.WebViewActivity;

import org.json.JSONObject;

public class OpenWebViewHandler extends FinanceHandler<BaseMsg> {
    private String url;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msgJson) {
        if (msgJson != null) {
            this.url = msgJson.optString("url");
        }
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        FinanceRep rep;
        // An empty or missing url, or a null context, yields code 3 and nothing is launched;
        // otherwise the page gets code 0 after the launch.
        if (TextUtils.isEmpty(url) || context == null) {
            rep = FinanceRep.createRep(3, command);
        } else {
            WebViewActivity.launch(context, url);
            rep = FinanceRep.createRep(0, command);
        }
        jsCallback.confirm(rep);
    }
}
