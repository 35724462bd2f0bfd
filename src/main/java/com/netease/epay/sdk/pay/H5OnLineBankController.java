/*
 * Drives the online-bank H5 payment flow. The constructor reads the bank URL and bank id from the
 * params and records whether the app's parameter JSON carries a merchantWalletPayStrategy object.
 * start opens H5OnLineBankPayActivity with that URL. deal ends the flow either through the
 * callback or by resetting PayData and exiting the SDK, and then closes the event's activity.
 */
package com.netease.epay.sdk.pay;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class H5OnLineBankController extends BaseController
{
    public String bankUrl;
    public String bankId;
    public boolean walletPayStrategyEnabled = false;

    @Keep
    public H5OnLineBankController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
        // optString yields an empty string, not null, when a key is missing.
        bankUrl = params.optString("h5BankUrl");
        bankId = params.optString("bankId");

        if (!TextUtils.isEmpty(getBus().appParam)) {
            try {
                // Only the presence of the object matters, not its contents. If appParam is
                // malformed, the JSONException is caught and the flag stays false.
                walletPayStrategyEnabled = new JSONObject(getBus().appParam).optJSONObject("merchantWalletPayStrategy") != null;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Keep
    @Override
    public void start(Context context) {
        startH5BankPage(context, bankUrl);
    }

    private void startH5BankPage(Context context, String bankUrl) {
        H5OnLineBankPayActivity.start(context, bankUrl);
    }

    @Override
    public void deal(BaseEvent e)
    {
        super.deal(e);
        // When a caller supplied a callback, the result goes back to it. Otherwise the shared pay
        // data is cleared before the SDK exits, so the next flow does not inherit it.
        if (callback != null)
            exitByCallBack(new ControllerResult(e));
        else
        {
            PayData.resetData();
            exitSDK(e);
        }

        // The activity is finished last, and only if the event carries one that is not already
        // finishing.
        if (e.activity != null && !e.activity.isFinishing())
            e.activity.finish();
    }
}
