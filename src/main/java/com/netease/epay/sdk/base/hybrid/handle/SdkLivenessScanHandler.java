/*
 * Starts the "face" flow through ControllerRouter and reports whether it succeeded. The page's
 * audit flag, stored on the instance by buildMsgFromJson, picks the bizType sent to the
 * controller, so buildMsgFromJson must run before handleRequest for the same message.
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

public class SdkLivenessScanHandler extends FinanceHandler<BaseMsg> {

    private boolean audit;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msgJson) {
        if (msgJson != null) {
            // optBoolean gives false when audit is missing or not a boolean. With a null msgJson,
            // the value from the previous request is kept.
            audit = msgJson.optBoolean("audit");
        }
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, final Context context, final BaseMsg msg, final JsCallback jsCallback) {
        JSONObject params = new JSONObject();
        // audit true sends bizType "verify"; false sends "verify_noAudit".
        if (audit) {
            LogicUtil.jsonPut(params, "bizType", "verify");
        } else {
            LogicUtil.jsonPut(params, "bizType", "verify_noAudit");
        }
        ControllerRouter.route("face", context, params, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                FinanceRep rep;
                // Success returns code 0 with no result; failure passes the controller's code and
                // msg through.
                if (controllerResult.isSuccess) {
                    rep = FinanceRep.createRep(0, command);
                } else {
                    rep = FinanceRep.createRep(controllerResult.code, controllerResult.msg, command);
                }
                jsCallback.confirm(rep);
            }
        });
    }
}
