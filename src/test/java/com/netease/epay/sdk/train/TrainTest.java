/*
 * Exercises Train request chains against a local server held by EpayServerRule. A ticket is
 * wrapped by Train.get, bound to an activity with of, and run with exe, which calls back into a
 * Recorder on the main thread. Each test waits for the Recorder to be called, then checks the
 * parsed reply, the JSON body of the last request the server received, or both. The order id set
 * on the shared bus in setUp shows up in replies and in the risk upload. Failures reach fall
 * first, and its return value decides whether the default toast appears.
 */
package com.netease.epay.sdk.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.train.card.ForgetPwdSignSmsTicket;
import com.netease.epay.sdk.train.card.ForgetPwdSignTicket;
import com.netease.epay.sdk.train.card.GetPaygateInfoTk;
import com.netease.epay.sdk.train.common.CommonNoteTk;
import com.netease.epay.sdk.train.common.DelBankCardTk;
import com.netease.epay.sdk.train.common.DevRegistTk;
import com.netease.epay.sdk.train.common.GetIdentityTk;
import com.netease.epay.sdk.train.pay.SendRiskPrePayTk;
import com.netease.epay.server.EpayStandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();
    private FragmentActivity activity;

    /**
     * Target type handed to tickets, so replies are parsed into these four fields.
     */
    public static class Reply {
        public String orderId;
        public String quickPayId;
        public String authCode;
        public String bizType;
    }

    /**
     * Keeps the last success value or failure response and counts both kinds of call, so waiting
     * on calls covers either outcome.
     */
    static class Recorder extends IReceiver<Object> {
        Object result;
        NewBaseResponse failure;
        boolean handleFailure;
        int calls;

        @Override
        protected void success(Object type) {
            result = type;
            calls++;
        }

        @Override
        protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
            failure = response;
            calls++;
            // False leaves the failure to the default handling, which shows retdesc as a toast;
            // true marks it handled, and no toast appears.
            return handleFailure;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseData.getBus().orderId = "order-1";
    }

    /**
     * Runs the chain and blocks until the first callback, then returns the same recorder for
     * assertions.
     */
    private Recorder exe(Train train, Recorder recorder) throws InterruptedException {
        train.of(activity).exe(recorder);
        EpayServerRule.awaitMain(() -> recorder.calls > 0);
        return recorder;
    }

    private JSONObject lastRequest(String path) throws Exception {
        // Newest entry in the server's received log; the path check confirms the assertions look
        // at the expected request.
        EpayStandInServer.Received last = rule.server.received.get(rule.server.received.size() - 1);
        assertEquals(path, last.path);
        return new JSONObject(last.text());
    }

    @Test
    public void cardSignSmsIsSentThenVerified() throws Exception {
        JSONObject send = new JSONObject().put("quickPayId", "qp-7");
        // With addBizType(true) the reply carries bizType modifyPwd, besides the quickPayId and
        // the order id from setUp.
        Reply sent = (Reply) exe(Train.get(new ForgetPwdSignSmsTicket(Reply.class, send).addBizType(true)), new Recorder()).result;
        assertEquals("qp-7", sent.quickPayId);
        assertEquals("order-1", sent.orderId);
        assertEquals("modifyPwd", sent.bizType);
        assertEquals("qp-7", lastRequest("send_validate_quickPay_authcode.htm").getString("quickPayId"));

        // The code the server issued for qp-7 during the SMS step; verifying needs this exact
        // value, so the send step has to run first.
        String code = rule.server.authCodes.get("qp-7");
        JSONObject verify = new JSONObject().put("quickPayId", "qp-7").put("authCode", code);
        Reply verified = (Reply) exe(Train.get(new ForgetPwdSignTicket(Reply.class, verify)), new Recorder()).result;
        assertEquals(code, verified.authCode);
        assertEquals(code, lastRequest("validate_quickPay_authcode.htm").getString("authCode"));
    }

    @Test
    public void payGateInfoIsAskedByBankWithLoadingShown() throws Exception {
        Recorder recorder = new Recorder();
        Train.get(new GetPaygateInfoTk("0105")).of(activity).exe(recorder);
        // exe shows a ProgressDialog at once, before any reply, and the dialog is dismissed by the
        // time the callback has run.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        EpayServerRule.awaitMain(() -> recorder.calls > 0);
        assertFalse(loading.isShowing());

        BankPayGateInfo info = (BankPayGateInfo) recorder.result;
        assertTrue(info.payGateInfo.showPeriod);
        assertEquals("0105", lastRequest("get_payGate_info_by_bank.htm").getJSONObject("payGateInfo").getString("bankId"));
    }

    @Test
    public void commonNoteGoesWhenTheCarBeforeSucceeds() throws Exception {
        // append chains CommonNoteTk after DevRegistTk: the second request is sent after the first
        // succeeds, and the recorder is called once for the whole chain.
        Recorder recorder = exe(Train.get(new DevRegistTk(Reply.class)).append(new CommonNoteTk(Reply.class)), new Recorder());
        // Waits until the server has logged both requests before checking their order.
        EpayServerRule.awaitMain(() -> rule.server.received.size() == 2);
        assertEquals("device_regist.htm", rule.server.received.get(0).path);
        assertEquals("get_common_note.htm", rule.server.received.get(1).path);
        assertEquals(1, recorder.calls);
        assertEquals("order-1", ((Reply) recorder.result).orderId);
    }

    @Test
    public void deleteCardAndIdentityInfoReachSuccess() throws Exception {
        Recorder deleted = exe(Train.get(new DelBankCardTk("qp-9")), new Recorder());
        // The delete ticket yields a Map, here holding the quickPayId it was given.
        assertEquals("qp-9", ((Map) deleted.result).get("quickPayId"));

        Recorder identity = exe(Train.get(new GetIdentityTk(Reply.class)), new Recorder());
        assertEquals("order-1", ((Reply) identity.result).orderId);
        lastRequest("get_identity_info.htm");
    }

    @Test
    public void riskInfoIsUploadedForTheTopOrder() throws Exception {
        // A pay controller is routed first, so the upload has a top order to report; the
        // controller is closed again at the end of the test.
        ControllerRouter.route("pay", activity, null, null);
        // One touch record here becomes one entry in click_records.
        BaseData.riskTouchArray = new JSONArray().put(new JSONObject().put("x", 1));
        exe(Train.get(new SendRiskPrePayTk(activity, SendRiskPrePayTk.PAY_TYPE_SMS)), new Recorder());
        JSONObject riskInfo = lastRequest("upload_risk_info.htm").getJSONObject("riskInfo");
        assertEquals("pay_sms", riskInfo.getString("pay_type"));
        assertEquals("order-1", riskInfo.getString("orderId"));
        assertEquals(1, riskInfo.getJSONArray("click_records").length());
        assertTrue(Long.parseLong(riskInfo.getString("recent_sys_start_time")) > 0);
        ((BaseController) ControllerRouter.getController("pay")).exitByCallBack(null);
    }

    @Test
    public void failureReachesFallThenTheDefaultUi() throws Exception {
        // From here on, delete_card.htm requests fail with this retcode and retdesc.
        rule.server.on("delete_card.htm", request -> new JSONObject().put("retcode", "062001").put("retdesc", "卡片不存在"));
        Recorder recorder = exe(Train.get(new DelBankCardTk("qp-9")), new Recorder());
        assertNull(recorder.result);
        assertEquals("062001", recorder.failure.retcode);
        assertEquals("卡片不存在", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Recorder handled = new Recorder();
        handled.handleFailure = true;
        exe(Train.get(new DelBankCardTk("qp-9")), handled);
        assertEquals("062001", handled.failure.retcode);
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the server stopped, the request cannot connect, and the failure arrives with
        // retcode -102.
        rule.server.stop();
        Recorder offline = exe(Train.get(new GetIdentityTk(Reply.class)), new Recorder());
        assertEquals("-102", offline.failure.retcode);
    }
}
