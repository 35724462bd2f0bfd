// Stand-in for the Alipay SDK's PayTask, a billing service that cannot be had here: no Alipay app
// pays on this machine, so every order comes back unpaid ("6001", the user left without paying),
// and an empty order string fails ("4000").
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", TextUtils.isEmpty(orderInfo) ? "4000" : "6001");
        return result;
    }
}
