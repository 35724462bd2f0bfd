/*
 * Requests get_pwd_verify_method.htm and parses the reply into the given response class.
 */
package com.netease.epay.sdk.psw.request;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * Asks which verify methods the forget-password flow offers this account.
 */
public class PwdVerifyMethodRequest extends BaseTicket {

    public PwdVerifyMethodRequest(Class responseClass) {
        super(responseClass);
        // buildJson adds nothing, so the biz type added here is the only field this class puts in.
        addBizType(true);
    }

    @Override
    protected String url() {
        return "get_pwd_verify_method.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }
}
