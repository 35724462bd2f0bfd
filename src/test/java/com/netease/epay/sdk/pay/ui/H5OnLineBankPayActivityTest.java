/*
 * Checks H5OnLineBankPayActivity, which is started by the "h5onlinebank" route without a url. When
 * the app's pay strategy is set, it first submits a sub-order. It then queries the bank url and
 * hosts it in a web page. The page's JS result ends the route and finishes the activity. A failed
 * url query ends the route with the server's code and closes the still-empty page.
 */
package com.netease.epay.sdk.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5OnLineBankPayActivityTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();

    /**
     * Filled by the route callback; the tests wait on it becoming non-null.
     */
    private final ControllerResult[] result = new ControllerResult[1];

    /**
     * Routes "h5onlinebank" with no url, as the pay home does, and builds the page it starts.
     */
    private H5OnLineBankPayActivity openBankPage() {
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        ControllerRouter.route("h5onlinebank", home, ControllerJsonBuilder.getH5OnLineBankJson(null, "0102"), r -> result[0] = r);
        // Robolectric does not launch the started intent itself, so it is taken from the home's
        // shadow and built here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(H5OnLineBankPayActivity.class, intent).setup().get();
    }

    @Test
    public void bankPageOpensAfterSubOrderAndUrlAndItsResultEndsTheFlow() throws Exception {
        BaseData.getBus().orderId = "o5";
        // With this merchantWalletPayStrategy in appParam, the page submits a sub-order before
        // loading, as the "o5_sub" check below shows.
        BaseData.getBus().appParam = "{\"merchantWalletPayStrategy\":{}}";
        final H5OnLineBankPayActivity activity = openBankPage();
        // The webview exists only once the sub-order and url requests have both completed.
        EpayServerRule.awaitMain(() -> activity.findViewById(R.id.webview) != null);
        // appParam is shared static state, so it is cleared before the asserts run.
        BaseData.getBus().appParam = null;
        assertEquals("o5", PayData.mainOrderId);
        assertEquals("o5_sub", BaseData.getBus().orderId);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The posted url is the server base plus ebank.htm with the bankId "0102" taken from the
        // route parameters.
        assertEquals(rule.server.url() + "ebank.htm?bankId=0102", page.getArguments().getString("WebView_postUrl"));

        // The page reports its result through the Hybrid JS object; a "cyberBankPayResult" with
        // retcode 000000 ends the route with success and finishes the activity.
        WebView webView = activity.findViewById(R.id.webview);
        ((Hybrid) shadowOf(webView).getJavascriptInterface(Hybrid.JS_OBJECT))
                .postMessage("{\"command\":\"cyberBankPayResult\",\"msg\":{\"retcode\":\"000000\"}}");
        EpayServerRule.awaitMain(() -> result[0] != null);
        assertTrue(result[0].isSuccess);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBankUrlFailureEndsTheFlowAndClosesTheBlankPage() throws Exception {
        // Cleared so a strategy left by another test cannot add a sub-order step.
        BaseData.getBus().appParam = null;
        // The failing url query supplies the retcode that becomes the route's result code.
        rule.server.on("query_H5_ebank_url.htm", request -> new JSONObject().put("retcode", "017002").put("retdesc", "网银维护中"));
        H5OnLineBankPayActivity activity = openBankPage();
        EpayServerRule.awaitMain(() -> result[0] != null);
        assertEquals("017002", result[0].code);
        assertTrue(activity.isFinishing());
    }
}
