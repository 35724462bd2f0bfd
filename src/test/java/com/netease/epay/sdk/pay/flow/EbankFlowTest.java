/*
 * Follows the online-bank pay path. EbankSchemaPuller fetches a jump schema only for an installed
 * bank app and broadcasts it locally. EbankSchemaFetcher turns the gateway reply into either a
 * token or the receiver's fall path. EbankJumpHandler opens the bank app, checks the order when
 * the user comes back and ends the pay, or opens the H5 page when no schema exists.
 * PayData.ebankInfo and the bus order id are static state that each test sets before acting, and
 * the server rule answers the network calls, with endpoints overridden step by step.
 */
package com.netease.epay.sdk.pay.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.redirect.TokenReceiver;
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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EbankFlowTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();

    /**
     * Sets both ids to one value, so whichever field the code reads sees the same bank.
     */
    static HomeData.EbankInfo.Ebank ebank(String appBankId, String name) {
        HomeData.EbankInfo.Ebank ebank = new HomeData.EbankInfo.Ebank();
        ebank.bankId = ebank.availableAppBankId = appBankId;
        ebank.bankName = name;
        return ebank;
    }

    @Test
    public void cmbSchemaIsPulledOnlyForTheInstalledCmbApp() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HomeData.EbankInfo.Ebank cmb = ebank("0404", "招商银行");
        HomeData.EbankInfo.Ebank other = ebank("0102", "工商银行");
        PayData.ebankInfo = new HomeData.EbankInfo();
        PayData.ebankInfo.ebanks = Arrays.asList(cmb, other);
        EbankSchemaPuller.startForCmb(activity);
        // With no bank app installed, the puller sets the state to 2.
        assertEquals(2, cmb.getSchemaPullState());

        PackageInfo app = new PackageInfo();
        app.packageName = "cmb.pb";
        shadowOf(activity.getPackageManager()).installPackage(app);
        final String[] broadcast = new String[1];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = intent.getStringExtra("schema");
            }
        }, new IntentFilter("com.netease.epaysdk.EBANK_SCHEMA_QUERY"));
        // The state is put back to 0 before retrying with the app installed.
        cmb.setSchemaPullState(0);
        EbankSchemaPuller.startForCmb(activity);
        // Right after the start the state is 3, and it becomes 4 once the schema has arrived and
        // been broadcast.
        assertEquals(3, cmb.getSchemaPullState());
        EpayServerRule.awaitMain(() -> broadcast[0] != null);
        assertEquals(4, cmb.getSchemaPullState());
        assertEquals(cmb.schemaJumpUrl, broadcast[0]);
        // The schema's bankUrl points at the local server's epcc_gateway path, which shows the
        // schema came from the server's reply.
        assertEquals(rule.server.url() + "epcc_gateway", new JSONObject(broadcast[0]).getString("bankUrl"));
        // The other bank, 0102, is never touched and stays at 0.
        assertEquals(0, other.getSchemaPullState());
    }

    @Test
    public void tokenComesFromTheGatewayRedirectOrFallIsCalled() throws Exception {
        BaseData.getBus().orderId = "o3";
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final String[] result = new String[1];
        TokenReceiver receiver = new TokenReceiver() {
            @Override
            public void onToken(String token) {
                result[0] = token;
            }

            @Override
            public boolean fall(NewBaseResponse response, OtherCase otherCase) {
                result[0] = "fall";
                return true;
            }
        };
        new EbankSchemaFetcher().fetchEbankSchema(activity, "0308", receiver);
        EpayServerRule.awaitMain(() -> result[0] != null);
        // With the default endpoint, the token is the hex hashCode of the bankId and orderId query
        // string, built from 0308 and the bus order id o3.
        assertEquals(Integer.toHexString("bankId=0308&orderId=o3".hashCode()), result[0]);

        result[0] = null;
        // An empty schema object in the reply sends the fetch down the fall path instead of
        // onToken.
        rule.server.on("query_ebank_schema_info.htm", request -> request.put("schema", "{}"));
        new EbankSchemaFetcher().fetchEbankSchema(activity, "0308", receiver);
        EpayServerRule.awaitMain(() -> result[0] != null);
        assertEquals("fall", result[0]);
    }

    @Test
    public void bankAppOpensAndAPaidOrderEndsThePayOnReturn() throws Exception {
        BaseData.getBus().orderId = "order2";
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = home.get();
        final ControllerResult[] result = new ControllerResult[1];
        ControllerRouter.route("pay", activity, new JSONObject(), r -> result[0] = r);
        // Routing pay starts an activity; taking it off the queue here means the next check sees
        // only the bank app intent.
        shadowOf(activity).getNextStartedActivity();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "home").commitNow();

        HomeData.EbankInfo.Ebank ebank = ebank("0404", "招商银行");
        // State 4 with a schemaJumpUrl set makes the jump open the bank app directly with that
        // URL.
        ebank.setSchemaPullState(4);
        ebank.schemaJumpUrl = "cmbbank://pay?orderId=order2";
        EbankJumpHandler handler = new EbankJumpHandler(fragment, ebank);
        handler.startEbankJump(activity);
        Intent bankApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bankApp.getAction());
        assertEquals(ebank.schemaJumpUrl, bankApp.getDataString());

        // the user is in the bank app when the return check runs; back, the order is asked for
        home.pause().stop();
        // Time on the main looper moves forward 1600 ms while the page is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The order endpoint reports paid only for order2, so a success result shows the handler
        // asked with the bus order id.
        rule.server.on("query_order_info.htm", request -> request.put("paySuccess", "order2".equals(request.optString("orderId"))));
        home.start().resume();
        handler.queryMainOrderResult(activity);
        EpayServerRule.awaitMain(() -> result[0] != null);
        // The paid order ends the pay through the router with 000000 and shows a success toast.
        assertEquals("000000", result[0].code);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // no schema pulled: the bank's H5 page
        new EbankJumpHandler(fragment, ebank("0102", "工商银行")).startEbankJump(activity);
        // The started page is checked by class name, since it is opened through an explicit
        // component.
        assertEquals(H5OnLineBankPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
