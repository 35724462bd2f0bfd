/*
 * Ticket naming the get_identity_info.htm endpoint. Both buildJson and getTargetTrain return null,
 * so only the caller's response class configures it.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class GetIdentityTk extends BaseTicket {

    public GetIdentityTk(Class responseClass) {
        super(responseClass);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

    @Override
    protected String url() {
        return "get_identity_info.htm";
    }

}
