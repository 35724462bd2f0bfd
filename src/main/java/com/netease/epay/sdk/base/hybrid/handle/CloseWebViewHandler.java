/*
 * Finishes the hosting Activity when a page asks for it, then reports back. The response is always
 * code 0, even when the context is not an Activity and nothing is closed.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

import org.json.JSONObject;

public class CloseWebViewHandler extends FinanceHandler<BaseMsg> {

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msgJson) {
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        FinanceRep rep = FinanceRep.createRep(0, command);
        // Only an Activity context can be finished; any other context is left as it is.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
        jsCallback.confirm(rep);
    }
}
