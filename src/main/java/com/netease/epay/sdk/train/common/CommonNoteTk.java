/*
 * Ticket for get_common_note.htm. It builds no JSON body, since buildJson returns null, and it
 * hands itself to a CommonNoteTrain rather than a plain Train.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * Desc：获取协议url
 */

public class CommonNoteTk extends BaseTicket {

	public CommonNoteTk(Class responseClass) {
		super(responseClass);
	}

	@Override
	protected JSONObject buildJson() {
		return null;
	}

	@Override
	protected String url() {
		return "get_common_note.htm";
	}

	@Override
	protected Train getTargetTrain() {
		return new CommonNoteTrain(this);
	}
}
