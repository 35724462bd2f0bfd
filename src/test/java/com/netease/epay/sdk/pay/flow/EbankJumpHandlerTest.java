package com.netease.epay.sdk.pay.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EbankJumpHandlerTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();

    @Test
    public void bankAppOpensAndAPaidOrderEndsThePayOnReturn() throws Exception {
        BaseData.getBus().orderId = "order2";
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = home.get();
        final ControllerResult[] result = new ControllerResult[1];
        ControllerRouter.route("pay", activity, new JSONObject(), r -> result[0] = r);
        shadowOf(activity).getNextStartedActivity();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "home").commitNow();

        HomeData.EbankInfo.Ebank ebank = EbankSchemaTest.ebank("0404", "招商银行");
        ebank.setSchemaPullState(4);
        ebank.sdk$SchemaJumpUrl = "cmbbank://pay?orderId=order2";
        EbankJumpHandler handler = new EbankJumpHandler(fragment, ebank);
        handler.startEbankJump(activity);
        Intent bankApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bankApp.getAction());
        assertEquals(ebank.sdk$SchemaJumpUrl, bankApp.getDataString());

        // the user is in the bank app when the return check runs; back, the order is asked for
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        rule.server.on("query_order_info.htm", request -> request.put("paySuccess", "order2".equals(request.optString("orderId"))));
        home.start().resume();
        handler.queryMainOrderResult(activity);
        EpayServerRule.awaitMain(() -> result[0] != null);
        assertEquals("000000", result[0].code);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // no schema pulled: the bank's H5 page
        new EbankJumpHandler(fragment, EbankSchemaTest.ebank("0102", "工商银行")).startEbankJump(activity);
        assertEquals(H5OnLineBankPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
