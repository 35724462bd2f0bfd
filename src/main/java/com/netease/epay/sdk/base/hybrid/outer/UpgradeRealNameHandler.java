/*
 * Handles the upgrade command for both the in-app web view path and the outer dispatcher by
 * delegating to the "card" controller. It marks the request payload, routes it, and turns the
 * controller's result into a FinanceRep that it delivers through the caller's callback.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class UpgradeRealNameHandler extends BaseHandler implements OuterHybridHandler {

    @Override
    protected void doHandle(WebView webView, final String cmdName, JSONObject dataObj, final JsCallback callback) {
        // The web view path only supplies the view's Context, so both entry points share one
        // implementation.
        handle(webView.getContext(),cmdName,dataObj,callback);
    }

    @Override
    public void handle(Context context, final String cmdName, JSONObject dataObj, final JsCallback callback) {
        // A null payload is replaced so the routing flags below can still be added.
        if (dataObj == null) {
            dataObj = new JSONObject();
        }
        // These keys are written into the caller's own JSONObject, so the caller sees the added
        // fields after this returns.
        LogicUtil.jsonPut(dataObj, "isNeedActivity", false);
        LogicUtil.jsonPut(dataObj, "type", 4);
        ControllerRouter.route("card", context, dataObj, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                FinanceRep rep;
                // On success the result has code 0 and carries the controller's otherParams. On
                // failure the controller's own code and message are passed through unchanged.
                if (controllerResult.isSuccess) {
                    rep = FinanceRep.createRep(0, cmdName);
                    rep.result = controllerResult.otherParams;
                } else {
                    rep = FinanceRep.createRep(controllerResult.code, controllerResult.msg, cmdName);
                }
                callback.confirm(rep);
            }
        });
    }
}
