/*
 * Builds a request ticket for get_payGate_info_by_bank.htm, with the response typed as
 * BankPayGateInfo and a plain Train running it. The constructor nests the given bank id inside the
 * body held in the field.
 */
package com.netease.epay.sdk.train.card;

import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class GetPaygateInfoTk extends BaseTicket {
    JSONObject jsonObject = new JSONObject();

    public GetPaygateInfoTk(String bankId) {
        super(BankPayGateInfo.class);
        JSONObject obj = new JSONObject();
        LogicUtil.jsonPut(obj, "bankId", bankId);
        // The inner object already holds bankId when it is attached, so the body takes the shape
        // {"payGateInfo":{"bankId":...}}.
        LogicUtil.jsonPut(jsonObject, "payGateInfo", obj);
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
        return "get_payGate_info_by_bank.htm";
    }
}
