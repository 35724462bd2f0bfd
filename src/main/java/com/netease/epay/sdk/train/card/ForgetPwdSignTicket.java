/*
 * Request ticket for validate_quickPay_authcode.htm. The caller passes the whole JSON body,
 * buildJson returns it unchanged, and a plain Train runs the ticket.
 */
package com.netease.epay.sdk.train.card;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * Desc：预签约校验短信
 */
public class ForgetPwdSignTicket extends BaseTicket {
    private JSONObject jsonObject;

    public ForgetPwdSignTicket(Class responseClass, JSONObject jsonObject) {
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
        return "validate_quickPay_authcode.htm";
    }
}
