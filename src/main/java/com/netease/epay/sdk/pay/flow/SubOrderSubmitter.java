/*
 * Creates a merchant-wallet sub-order for the current order and reports the outcome through two
 * abstract hooks. submitSubOrder takes the data bus from the controller, or from BaseData when
 * there is none, and posts it to "add_merchantWallet_sub_order.htm". On success it rewrites that
 * same bus's orderId to the sub-order id before onSubOrderSucceeded runs.
 */
package com.netease.epay.sdk.pay.flow;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.CombinationEpayOrder;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public abstract class SubOrderSubmitter {

    public void submitSubOrder(FragmentActivity activity, @NonNull BaseController controller){
        CustomerDataBus bus;
        if(controller != null){
            bus = controller.getBus();
        } else {
            bus = BaseData.getBus();
        }

        JSONObject requestJson = new JsonBuilder().bus(bus).build();
        // Recorded before the request, so the main id survives. Example: orderId "A" with a
        // returned sub-order "B" leaves mainOrderId "A" and the bus carrying "B". bus must be
        // non-null.
        PayData.mainOrderId = bus.orderId;

        final CustomerDataBus finalBus = bus;
        HttpClient.startRequest("add_merchantWallet_sub_order.htm", requestJson, false, activity, new NetCallback() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                handleSubOrder(activity, (CombinationEpayOrder)result);
            }

            public void handleSubOrder(FragmentActivity activity, CombinationEpayOrder orderModel) {
                // An empty sub-order id keeps the old orderId and still counts as success.
                if (!TextUtils.isEmpty(orderModel.merchantWalletSubOrderId)) {
                    finalBus.orderId = orderModel.merchantWalletSubOrderId;
                }
                onSubOrderSucceeded();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse newBaseResponse) {
                // The default failure handling runs first, then the hook.
                super.onUnhandledFail(activity, newBaseResponse);
                onSubOrderFailed(newBaseResponse);
            }
        });
    }

    // 子订单创建成功后回调
    protected abstract void onSubOrderSucceeded();

    // 子订单创建失败后回调
    protected abstract void onSubOrderFailed(NewBaseResponse response);
}
