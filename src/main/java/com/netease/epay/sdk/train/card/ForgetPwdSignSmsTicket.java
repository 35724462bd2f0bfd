/*
 * Wraps a caller-built JSON body as a request ticket for send_validate_quickPay_authcode.htm, run
 * by a plain Train.
 */
package com.netease.epay.sdk.train.card;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * Desc：预签约发短信
 */
public class ForgetPwdSignSmsTicket extends BaseTicket {
    private JSONObject jsonObject;

    public ForgetPwdSignSmsTicket(Class responseClass, JSONObject jsonObject) {
        super(responseClass);
        this.jsonObject = jsonObject;
    }

    @Override
    protected JSONObject buildJson() {
        return jsonObject;
    }

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }

    @Override
    protected String url() {
        return "send_validate_quickPay_authcode.htm";
    }

    /**
     * Returns the same object that buildJson returns, so changes made through either reference
     * show up in both.
     */
    public JSONObject getRealRequest() {
        return jsonObject;
    }
}
