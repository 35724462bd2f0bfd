/*
 * Request ticket that posts the bankId given to its constructor to query_ebank_schema_info.htm,
 * passing EBankSchema.class to BaseTicket as the response type. buildJson supplies that one field
 * as the whole body, and getTargetTrain returns null.
 */
package com.netease.epay.sdk.pay.query;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * 类描述：查询bankId对应的schema信息
 */

public class QueryEbankSchemaTicket extends BaseTicket {

    private String bankId;

    public QueryEbankSchemaTicket(String bankId){
        super(EBankSchema.class);
        this.bankId = bankId;
        loadingConfig(0);// 不显示loading
    }

    @Override
    protected String url() {
        return "query_ebank_schema_info.htm";
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject param = new JSONObject();

        LogicUtil.jsonPut(param, "bankId", bankId);
        return param;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }
}
