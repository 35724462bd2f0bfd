/*
 * Runs a card scan for a page and returns the scanned value through the JS callback. handleRequest
 * routes a "bankcardScan" request with onlyScan set to true through ControllerRouter, and the
 * controller's callback turns the ControllerResult into a FinanceRep for the page.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class BankCardOcrHandler extends FinanceHandler<BaseMsg> {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msgJson) {
        // The command takes no parameters from the page, so null is returned as the message.
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, final Context context, final BaseMsg msg, final JsCallback jsCallback) {
        JSONObject params = new JSONObject();
        LogicUtil.jsonPut(params, "onlyScan", true);
        ControllerRouter.route("bankcardScan", context, params, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                FinanceRep rep;
                // On success the controller's msg string goes back as result.bankCardId with code
                // 0. On failure the controller's code and msg become the response code and
                // message, and no result is set.
                if (controllerResult.isSuccess) {
                    rep = FinanceRep.createRep(0, command);
                    JSONObject jsonObject = new JSONObject();
                    LogicUtil.jsonPut(jsonObject, "bankCardId", controllerResult.msg);
                    rep.result = jsonObject;
                } else {
                    rep = FinanceRep.createRep(controllerResult.code, controllerResult.msg, command);
                }
                jsCallback.confirm(rep);
            }
        });
    }
}
