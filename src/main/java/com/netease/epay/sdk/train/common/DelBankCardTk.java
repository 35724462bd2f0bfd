/*
 * Request ticket for delete_card.htm whose body carries a single quickPayId field. The response
 * type is left as Object, and a plain Train runs it.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * Desc：删除已绑卡
 */

public class DelBankCardTk extends BaseTicket {
	private JSONObject jsonObject = new JSONObject();

	public DelBankCardTk(String quickPayId) {
		super(Object.class);
		// The body is filled once here, so every buildJson call returns this same object.
		LogicUtil.jsonPut(jsonObject,"quickPayId",quickPayId);
	}

	@Override
	protected JSONObject buildJson() {
		return jsonObject;
	}

	@Override
	protected String url() {
		return "delete_card.htm";
	}

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }

}
