/*
 * Shows the H5 online-bank payment page in a web fragment. start passes the page URL in the
 * intent, and onCreateSdkActivity reads it back and registers CyberBankPayResultHandler for the
 * cyber-bank pay result command. When asked for the first fragment with a URL in hand, the
 * activity returns an H5BankFragment at once. Otherwise it returns null while checkAndPay
 * optionally submits a sub-order, requests the URL from query_H5_ebank_url.htm and swaps in the
 * fragment on success. Failures reported through these callbacks go to the h5onlinebank
 * controller's deal.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.common.JsConstant;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.H5BankUrl;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.H5OnLineBankController;
import com.netease.epay.sdk.pay.flow.SubOrderSubmitter;
import com.netease.epay.sdk.pay.hybrid.CyberBankPayResultHandler;

import org.json.JSONObject;

/**
 * 类描述：h5网银支付
 */
public class H5OnLineBankPayActivity extends WebActivity {

    private String h5BankUrl;

    /**
     * Returning null leaves the content empty until the success callback in requestBankUrl calls
     * setContentFragment; if the controller is missing, the SDK exits through ExitUtil instead.
     */
    @Override
    public Fragment getFirstFragment() {
        Fragment fragment;
        if (TextUtils.isEmpty(h5BankUrl)) {
            checkAndPay(this);
            fragment = null;
        } else {
            fragment = H5BankFragment.newInstance(true, h5BankUrl, PayData.mainOrderId);

        }
        return fragment;
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, H5OnLineBankPayActivity.class);
        intent.putExtra("h5BankUrl", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // A missing extra leaves h5BankUrl null, which sends getFirstFragment down the checkAndPay
        // path.
        if (getIntent() != null)
            h5BankUrl = getIntent().getStringExtra("h5BankUrl");

        Hybrid.addHandlerType(JsConstant.HYBRID_CMD_CYBERBANKPAYRESULT, CyberBankPayResultHandler.class);
        // Both the URL and the handler are in place before super.onCreateSdkActivity runs, so
        // whatever it starts already sees them.
        super.onCreateSdkActivity(savedInstanceState);
    }

    /**
     * 按需先提交子订单，然后请求网银H5地址
     */
    public void checkAndPay(final H5OnLineBankPayActivity activity) {

        // The lookup key matches H5BankFragment.getControllerName; without that controller the SDK
        // fails through ExitUtil and no URL is ever requested.
        final H5OnLineBankController controller = (H5OnLineBankController) ControllerRouter.getController("h5onlinebank");

        if (controller == null) {
            ExitUtil.failCallback(ErrorCode.FAIL_SDK_ERROR_CODE, ErrorCode.FAIL_SDK_ERROR_DESC);
            return;
        }

        // With walletPayStrategyEnabled, the sub-order must succeed before the URL is requested;
        // otherwise the request goes out at once.
        if (controller.walletPayStrategyEnabled) {
            SubOrderSubmitter subOrderSubmitter = new SubOrderSubmitter() {
                @Override
                protected void onSubOrderSucceeded() {
                    requestBankUrl(controller, controller.bankId);
                }

                @Override
                protected void onSubOrderFailed(NewBaseResponse response) {
                    controller.deal(new BaseEvent(response, activity));
                }
            };
            subOrderSubmitter.submitSubOrder(null, controller);

        } else {
            requestBankUrl(controller, controller.bankId);
        }

    }

    private void requestBankUrl(final H5OnLineBankController controller, String bankId) {
        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json, "bankId", bankId);
        HttpClient.startRequest("query_H5_ebank_url.htm", json, false,
        this, new NetCallback() {
            @Override
            public void success(FragmentActivity activity, Object object) {
                H5BankUrl bankUrl = (H5BankUrl) object;
                // Storing the URL in h5BankUrl lets a later getFirstFragment call build the
                // fragment directly; an empty URL is reported as bad server data.
                if (!TextUtils.isEmpty(bankUrl.h5EbankUrl)) {
                    h5BankUrl = bankUrl.h5EbankUrl;
                    setContentFragment(H5BankFragment.newInstance(true, h5BankUrl, PayData.mainOrderId));
                } else {
                    BaseEvent event = new BaseEvent(ErrorCode.FAIL_SERVER_DATA_CODE, ErrorCode.FAIL_SERVER_DATA_DESC, activity);
                    controller.deal(event);
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                controller.deal(new BaseEvent(response, H5OnLineBankPayActivity.this));
                return true;
            }
        });
    }


    public static class H5BankFragment extends PayWebFragment {

        public static H5BankFragment newInstance(boolean titleNeeded, String url, String orderId) {
            H5BankFragment fragment = new H5BankFragment();

            Bundle args = new Bundle();
            // The URL, title flag and order id travel as Bundle arguments, so the fragment keeps
            // them if it is recreated.
            args.putString("WebView_postUrl", url);
            args.putBoolean("WebView_isNeedTitle", titleNeeded);
            args.putString("WebActivity_main_orderId", orderId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public String getControllerName() {
            return "h5onlinebank";
        }

    }
}
