/*
 * Runs the forget-password flow: start opens ForgetPwdActivity, and deal closes the event's
 * activity and then ends the flow with that event.
 */
package com.netease.epay.sdk.psw;

import android.content.Context;
import android.support.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.psw.find.ForgetPwdActivity;

import org.json.JSONObject;

/**
 * The forget-password flow: its start opens ForgetPwdActivity, which hands each outcome to deal.
 */
public class ResetPwdController extends BaseController {

    @Keep
    public ResetPwdController(JSONObject controllerParam, ControllerCallback controllerCallback) {
        super(controllerParam, controllerCallback);
    }

    @Keep
    @Override
    public void start(Context context) {
        super.start(context);
        JumpUtil.go2Activity(context, ForgetPwdActivity.class, null);
    }

    @Override
    public void deal(BaseEvent event) {
        // The event's activity is finished before exit reports the event, so the flow's screen is
        // closed first.
        LogicUtil.finishActivity(event.activity);
        exit(event);
    }
}
