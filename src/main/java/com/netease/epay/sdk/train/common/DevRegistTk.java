/*
 * Ticket naming the device_regist.htm endpoint. Both buildJson and getTargetTrain return null, so
 * the caller's response class is its only input.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class DevRegistTk extends BaseTicket {

    public DevRegistTk(Class responseClass) {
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
        return "device_regist.htm";
    }

}
