/*
 * Checks that SubOrderSubmitter, on success, moves the current order id into PayData.mainOrderId
 * and replaces it with a sub-order id. On failure it passes the server's retcode to
 * onSubOrderFailed and leaves the order id as it was.
 */
package com.netease.epay.sdk.pay.flow;

import static org.junit.Assert.assertEquals;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubOrderSubmitterTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();

    /**
     * One-slot holder the anonymous subclass writes into; null means no callback has fired yet.
     */
    private final String[] outcome = new String[1];

    private void submit() throws Exception {
        // Clearing the slot makes the wait below see only this submission's callback, not the
        // previous one's.
        outcome[0] = null;
        new SubOrderSubmitter() {
            @Override
            protected void onSubOrderSucceeded() {
                outcome[0] = "ok";
            }

            @Override
            protected void onSubOrderFailed(NewBaseResponse response) {
                outcome[0] = response.retcode;
            }
        }.submitSubOrder(null, null);
        // The callbacks come back on the main thread after the network call, so the test blocks
        // until either one has fired.
        EpayServerRule.awaitMain(() -> outcome[0] != null);
    }

    @Test
    public void subOrderIdReplacesTheOrderOrTheFailureIsReported() throws Exception {
        BaseData.getBus().orderId = "order1";
        submit();
        assertEquals("ok", outcome[0]);
        assertEquals("order1", PayData.mainOrderId);
        assertEquals("order1_sub", BaseData.getBus().orderId);

        // This handler makes the next submission fail; the order id stays at the sub id left by
        // the first success rather than being derived again.
        rule.server.on("add_merchantWallet_sub_order.htm",
                request -> new JSONObject().put("retcode", "017001").put("retdesc", "下单失败"));
        submit();
        assertEquals("017001", outcome[0]);
        assertEquals("order1_sub", BaseData.getBus().orderId);
    }
}
