/*
 * Collects device, app and screen details into one JSON object and returns it to the page with
 * code 0, in a single synchronous step. Fields that depend on the context or the WebView are left
 * out when that object is null, rather than failing the request.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class GetDeviceInfoHandler extends FinanceHandler<BaseMsg> {

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msgJson) {
        return null;
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        FinanceRep rep = FinanceRep.createRep(0, command);
        JSONObject result = new JSONObject();
        // antiInfo is the string form of BaseData.riskInfo, or an empty string when riskInfo is
        // not set, so the key is always present.
        if (BaseData.riskInfo != null) {
            LogicUtil.jsonPut(result, "antiInfo", BaseData.riskInfo.toString());
        } else {
            LogicUtil.jsonPut(result, "antiInfo", "");
        }

        String sdkVersion = "android7.4.0";
        // The "android" prefix is stripped, so "android7.4.0" becomes "7.4.0".
        LogicUtil.jsonPut(result, "sdkVersion", sdkVersion != null ? sdkVersion.replace("android", "") : "");
        LogicUtil.jsonPut(result, "sysVersion", String.valueOf(Build.VERSION.SDK_INT));

        if (context != null) {
            LogicUtil.jsonPut(result, "appId", context.getPackageName());
            LogicUtil.jsonPut(result, "appVersion", AppUtils.getAppVersionCode(context.getPackageName(), context));
        }

        LogicUtil.jsonPut(result, "model", BaseConstants.PHONE_MODEL_NAME);
        LogicUtil.jsonPut(result, "modelDesc", BaseConstants.PHONE_MODEL_NAME);

        if (webView != null) {
            // Measured sizes are in pixels and are 0 if the WebView has not been measured yet;
            // scale is the display density.
            LogicUtil.jsonPut(result, "width", String.valueOf(webView.getMeasuredWidth()));
            LogicUtil.jsonPut(result, "height", String.valueOf(webView.getMeasuredHeight()));
            LogicUtil.jsonPut(result, "scale", String.valueOf(webView.getResources().getDisplayMetrics().density));
        }

        LogicUtil.jsonPut(result, "deviceUUID", BaseData.deviceId);
        rep.result = result;
        jsCallback.confirm(rep);
    }
}
