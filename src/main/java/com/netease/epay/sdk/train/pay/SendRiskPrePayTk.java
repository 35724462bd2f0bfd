/*
 * Collects device and order data into a riskInfo object when constructed, and returns it as the
 * body for upload_risk_info.htm, run by a plain Train. The PAY_TYPE constants are string values
 * for the payType argument. The response type is left as Object.
 */
package com.netease.epay.sdk.train.pay;

import android.app.Activity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRiskPrePayTk extends BaseTicket {
	public static final String PAY_TYPE_PWD = "pay_pwd";
	public static final String PAY_TYPE_FP = "pay_fp";
	public static final String PAY_TYPE_SMS = "pay_sms";
	public static final String PAY_TYPE_BIND = "pay_bind";
	JSONObject jsonObject = null;

	public SendRiskPrePayTk(Activity activity, String payType) {
		super(Object.class);
		// riskInfo is the last value put. If any put before it throws, buildJson returns this
		// non-null object without a riskInfo key.
		jsonObject = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			// The boot time is stored as a string, not as a number.
			param.put("recent_sys_start_time", String.valueOf(RiskUtils.bootTime()));
			param.put("current_battery", RiskUtils.getBatteryInfo(activity));
			param.put("pay_type", payType);
			param.put("orderId", ControllerRouter.getTopBus().orderId);
			// click_records is added only when BaseData.riskTouchArray is non-null; otherwise the
			// key is absent from riskInfo.
			if (BaseData.riskTouchArray != null) {
				param.put("click_records", BaseData.riskTouchArray);
			}
			param.put("type","PayOpt");
			jsonObject.put("riskInfo", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected JSONObject buildJson() {
		return jsonObject;
	}

	@Override
	protected String url() {
		return "upload_risk_info.htm";
	}

	@Override
	protected Train getTargetTrain() {
		return new Train(this);
	}

}
