/*
 * Ticket for get_pay_method.htm. It builds no JSON body, since buildJson returns null, and it is
 * paired with a KPayMethodTrain, whose go() does nothing.
 */
package com.netease.epay.sdk.train.pay;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class PayMethodTk extends BaseTicket {
    /**
     * 构造函数
     *
     * @param responseClass 返回json反序列化为该类对象
     */
    public PayMethodTk(Class responseClass) {
        super(responseClass);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected String url() {
        return "get_pay_method.htm";
    }

    @Override
    protected Train getTargetTrain() {
        return new KPayMethodTrain(this);
    }
}
