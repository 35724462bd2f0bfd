/*
 * Starts the SMS verification flow by copying its JSON parameters into a bundle and opening
 * VerifySmsActivity. deal ends the flow for any event the screens report. The screens look it up
 * through ControllerRouter by the name verifySms.
 */
package com.netease.epay.sdk.sms;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import org.json.JSONObject;

public class VerifySmsController extends BaseController {
    private String uuid;
    private String tips;
    private boolean isVoice;
    private boolean isFullPage;
    private String mobile;
    private String quickPayId;
    private boolean isCbgCombinePay;

    @Keep
    public VerifySmsController(JSONObject controllerParam, ControllerCallback controllerCallback) {
        super(controllerParam, controllerCallback);
        uuid = controllerParam.optString("uuid");
        // uuid, mobile and quickPayId default to an empty string, but tips defaults to null. An
        // empty quickPayId makes VerifySmsActivity look up the account instead.
        tips = controllerParam.optString("tips", null);
        isVoice = controllerParam.optBoolean("isVoice", false);
        isCbgCombinePay = controllerParam.optBoolean("isCbgCombinePay", false);
        isFullPage = controllerParam.optBoolean("isFullPage", false);
        mobile = controllerParam.optString("mobile");
        quickPayId = controllerParam.optString("quickPayId");
    }

    @Keep
    @Override
    public void start(Context context) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putString("tips", tips);
        args.putBoolean("isVoice", isVoice);
        args.putBoolean("isCbgCombinePay", isCbgCombinePay);
        args.putBoolean("isFullPage", isFullPage);
        args.putString("mobile", mobile);
        args.putString("quickPayId", quickPayId);
        JumpUtil.go2Activity(context, VerifySmsActivity.class, args);
    }

    @Override
    public void deal(BaseEvent event) {
        // Finishes the activity carried by the event, if it has one that is not already finishing,
        // before reporting.
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
        // Without a callback, the whole SDK exits with the event; otherwise the code and message
        // go back to the caller.
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(new ControllerResult(event.code, event.msg));
        }
    }

}
