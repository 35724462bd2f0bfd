/*
 * SMS sender for the quick-pay risk check. It sends the SMS type together with the quickPayId from
 * the fragment's arguments, and for verification wraps the entered code with the same type under
 * protectSmsValidItem.
 */
package com.netease.epay.sdk.sms;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class QuickPayRiskSmsSender extends SmsSenderBase {

    private String quickPayId;

    private final String smsType = "QUICK_PAY_RISK_SMS";

    public QuickPayRiskSmsSender(SmsVerifyFragment verifyFragment) {
        super(verifyFragment);
        // The fragment must have arguments set, since getArguments is dereferenced here.
        quickPayId = verifyFragment.getArguments().getString("quickPayId");
    }

    @Override
    protected JSONObject buildSendParams() {
        JSONObject body = new JsonBuilder().build();
        LogicUtil.jsonPut(body, "smsType", smsType);
        LogicUtil.jsonPut(body, "quickPayId", quickPayId);
        return body;
    }

    /**
     * SneakyThrows lets a JSONException from putOpt escape unchecked; putOpt skips a null code
     * rather than storing it.
     */
    @SneakyThrows
    @Override
    protected JSONObject buildVerifyParams(String validCode) {
        JSONObject params = new JSONObject();
        JSONObject setParam = new JSONObject();
        setParam.putOpt("validContent", validCode);
        setParam.putOpt("type", smsType);
        params.putOpt("protectSmsValidItem", setParam);
        return params;
    }
}
