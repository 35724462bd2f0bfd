/*
 * Request ticket for query_order_info.htm that passes QueryOrderInfo.class to BaseTicket as the
 * response type. buildJson returns null here, and the order id is added in getReq to the request
 * the base class builds.
 */
package com.netease.epay.sdk.pay.query;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * 类描述：查询订单
 */
public class QueryOrderTicket extends BaseTicket {

    private String orderId;

    public QueryOrderTicket(String orderId) {
        super(QueryOrderInfo.class);
        this.orderId = orderId;
    }

    @Override
    protected String url() {
        return "query_order_info.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected JSONObject getReq() {
        // orderId is added only when it is non-empty and the base request exists; otherwise the
        // base request goes out unchanged.
        JSONObject json = super.getReq();
        if (!TextUtils.isEmpty(orderId) && json != null) {
            LogicUtil.jsonPut(json, "orderId", orderId);
        }
        return json;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

}
