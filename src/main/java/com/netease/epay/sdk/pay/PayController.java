package com.netease.epay.sdk.pay;

import android.content.Context;
import android.support.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * The pay flow: it opens the pay screen and ends with the pay's result.
 */
public class PayController extends BaseController {
    /**
     * The pay method to pay with when the pay screen comes back (after a limit was raised).
     */
    public String pendingPayTag;

    @Keep
    public PayController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
        PayData.mainOrderId = getBus().orderId;
    }

    @Keep
    @Override
    public void start(Context context) {
        super.start(context);
        JumpUtil.go2Activity(context, PayingActivity.class, null);
    }

    @Override
    public void deal(BaseEvent e) {
        super.deal(e);
        if (callback != null) {
            exitByCallBack(new ControllerResult(e));
        } else {
            PayData.resetData();
            exitSDK(e);
        }
        if (e.activity != null && !e.activity.isFinishing()) {
            e.activity.finish();
        }
    }
}
