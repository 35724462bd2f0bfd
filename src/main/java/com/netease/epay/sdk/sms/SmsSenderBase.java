package com.netease.epay.sdk.sms;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * Sends the SMS code of a verify page and builds the params that check the entered code. This base
 * sends to the account's safe phone; subclasses send other kinds of SMS.
 */
public class SmsSenderBase {

    protected SmsVerifyFragment verifyFragment;

    public SmsSenderBase(SmsVerifyFragment verifyFragment) {
        this.verifyFragment = verifyFragment;
    }

    public void sendSms() {
        HttpClient.startRequest("send_sms.htm", buildSendParams(), false, verifyFragment.getActivity(), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object o) {
            }
        });
    }

    protected JSONObject buildSendParams() {
        return new JsonBuilder().addBizType().build();
    }

    protected JSONObject buildVerifyParams(String validCode) {
        JSONObject item = new JSONObject();
        LogicUtil.jsonPut(item, "validContent", validCode);
        JSONObject params = new JSONObject();
        LogicUtil.jsonPut(params, "protectSmsValidItem", item);
        return params;
    }
}
