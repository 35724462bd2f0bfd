/*
 * Looks up the live h5onlinebank controller and answers the page's JS call. It then passes retcode
 * and retdesc to the controller's deal, together with the hosting activity.
 */
package com.netease.epay.sdk.pay.hybrid;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.pay.H5OnLineBankController;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * The bank's H5 page reports its pay result ("msg": {retcode, retdesc}); the result ends the
 * h5onlinebank flow.
 */
public class CyberBankPayResultHandler extends FinanceHandler<BaseMsg> {

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msgJson) {
        // A missing msg becomes an empty object so handleRequest can read fields without a null
        // check; retcode then reads as "".
        return new BaseMsg(msgJson != null ? msgJson : new JSONObject());
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        H5OnLineBankController controller = (H5OnLineBankController) ControllerRouter.getController("h5onlinebank");
        if (controller == null) {
            // With no live flow, the page gets code 1 and nothing else happens.
            jsCallback.confirm(createRep(1, "no online-bank pay"));
            return;
        }
        // The page receives its success reply before the controller handles the result.
        jsCallback.confirm(createRep(0, null));
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        // A missing retdesc gives null rather than "" through the fallback argument; activity is
        // null when the context is not a FragmentActivity.
        controller.deal(new BaseEvent(msg.json.optString("retcode"), msg.json.optString("retdesc", null), activity));
    }
}
