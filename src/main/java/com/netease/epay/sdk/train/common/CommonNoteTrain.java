/*
 * Train that goes straight on: once the inherited code has handled a previous step's result, it
 * calls go() at once.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

/**
 * Desc：拿到协议url，直接开始请求
 */

public class CommonNoteTrain extends Train {

	protected CommonNoteTrain(BaseTicket ticket) {
		super(ticket);
	}


	@Override
	protected void handlePreResult(BaseTicket lastTk, Object lastResult) {
		super.handlePreResult(lastTk, lastResult);
			go();
	}
}
