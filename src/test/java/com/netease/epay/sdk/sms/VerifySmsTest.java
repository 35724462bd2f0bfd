/*
 * Checks the "verifySms" route. When the account has a safe phone, a code is sent on open and only
 * the right code ends with success. An account-info reply arriving while the page is stopped still
 * shows the input on return, and the back key aborts. Without a safe phone, combined pay offers a
 * card or cancel, and other pays end with -103. A quickPayId leads to a risk SMS in a dialog. The
 * started and enterCode helpers are public and static for reuse by other flow tests.
 */
package com.netease.epay.sdk.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.server.EpayStandInServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class VerifySmsTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();
    private final FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Filled by the route callback; null means the flow has not ended.
     */
    private final ControllerResult[] result = new ControllerResult[1];

    /**
     * Routes "verifySms" as its callers do and builds the activity the route started.
     */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the next intent started from the given activity, asserts its target class and
        // builds that activity, since Robolectric does not launch it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private VerifySmsActivity routeVerifySms(boolean isCbgCombinePay) throws Exception {
        // isFullPage asks for the full page rather than the dialog; isCbgCombinePay selects the
        // combined-pay path when no safe phone exists.
        JSONObject params = ControllerJsonBuilder.getSMSJson(null, null, false)
                .put("isFullPage", true).put("isCbgCombinePay", isCbgCombinePay);
        ControllerRouter.route("verifySms", caller, params, r -> result[0] = r);
        return started(caller, VerifySmsActivity.class);
    }

    /**
     * Types the code and presses confirm, which sends it to the server for checking.
     */
    public static void enterCode(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.etSmsCode)).setText(code);
        activity.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void safePhoneGetsTheCodeAndOnlyTheRightCodeEndsWithSuccess() throws Exception {
        rule.server.accountMobile = "13800000000";
        VerifySmsActivity activity = routeVerifySms(false);
        // With a safe phone, the page requests a code as soon as it opens.
        EpayServerRule.awaitMain(() -> rule.server.smsCodes.containsKey(""));

        // A wrong code shows a toast and leaves the page open with no result.
        enterCode(activity, "wrong");
        EpayServerRule.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(result[0]);
        assertFalse(activity.isFinishing());

        enterCode(activity, rule.server.smsCodes.get(""));
        EpayServerRule.awaitMain(() -> result[0] != null);
        assertEquals("000000", result[0].code);
        assertTrue(activity.isFinishing());
        // After success the controller is unregistered, so a new route starts clean.
        assertNull(ControllerRouter.getController("verifySms"));
    }

    @Test
    public void accountInfoArrivingInTheBackgroundShowsTheCodeOnReturn() throws Exception {
        // The latch holds the account-info reply until the page has been stopped and its state
        // saved, so the reply lands while the page is in the background.
        CountDownLatch saved = new CountDownLatch(1);
        rule.server.on("get_account_info.htm", request -> {
            try {
                saved.await();
            } catch (InterruptedException e) {
                throw new JSONException(e.toString());
            }
            return request.put("accountInfo", new JSONObject().put("accountMobile", "13800000000"));
        });
        ControllerRouter.route("verifySms", caller, ControllerJsonBuilder.getSMSJson(null, null, false)
                .put("isFullPage", true), r -> result[0] = r);
        ActivityController<VerifySmsActivity> page = Robolectric.buildActivity(VerifySmsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        page.pause().stop().saveInstanceState(new Bundle());
        saved.countDown();
        EpayServerRule.awaitMain(() -> rule.server.smsCodes.containsKey(""));
        // On return the code input is visible, showing the background reply was applied.
        page.start().resume();
        assertTrue(page.get().findViewById(R.id.etSmsCode).isShown());
    }

    @Test
    public void backEndsWithUserAbort() throws Exception {
        rule.server.accountMobile = "13800000000";
        VerifySmsActivity activity = routeVerifySms(false);
        EpayServerRule.awaitMain(() -> activity.findViewById(R.id.etSmsCode) != null);
        activity.onBackPressed();
        assertEquals("-100", result[0].code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noSafePhoneInCombinedPayOffersACardOrCancel() throws Exception {
        // No accountMobile means no safe phone; in combined pay the SMS page finishes and starts
        // NoSmsCbgActivity.
        VerifySmsActivity activity = routeVerifySms(true);
        EpayServerRule.awaitMain(activity::isFinishing);
        NoSmsCbgActivity noSms = started(activity, NoSmsCbgActivity.class);
        // Next leads to the card module; its success becomes the route result.
        noSms.findViewById(R.id.btnNext).performClick();
        EpayServerRule.answerModule("card", "");
        assertEquals("000000", result[0].code);
        assertTrue(noSms.isFinishing());

        // Cleared so the second case reads only its own result.
        result[0] = null;
        routeVerifySms(true);
        // Starts the no-SMS page directly from the caller; its cancel ends the pending route with
        // -100.
        NoSmsCbgActivity.start(caller, "uuid-1");
        noSms = started(caller, NoSmsCbgActivity.class);
        noSms.findViewById(R.id.tv_cancel_card).performClick();
        assertEquals("-100", result[0].code);
        assertTrue(noSms.isFinishing());
    }

    @Test
    public void noSafePhoneOutsideCombinedPayEndsWith103() throws Exception {
        // Outside combined pay, a missing safe phone ends the route with -103 and finishes the
        // page.
        VerifySmsActivity activity = routeVerifySms(false);
        EpayServerRule.awaitMain(() -> result[0] != null);
        assertEquals("-103", result[0].code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardRiskSmsIsSentForTheCardInADialog() throws Exception {
        // quickPayId without isFullPage sends a card risk SMS for that card and shows the input in
        // a dialog.
        JSONObject params = ControllerJsonBuilder.getSMSJson(null, null, false).put("quickPayId", "qp-3");
        ControllerRouter.route("verifySms", caller, params, r -> result[0] = r);
        VerifySmsActivity activity = started(caller, VerifySmsActivity.class);
        EpayServerRule.awaitMain(() -> rule.server.smsCodes.containsKey("QUICK_PAY_RISK_SMS"));
        // The last recorded request is the risk SMS send, which carries the card's quickPayId.
        EpayStandInServer.Received sent = rule.server.received.get(rule.server.received.size() - 1);
        assertEquals("qp-3", new JSONObject(sent.text()).getString("quickPayId"));

        // The dialog is the activity's first fragment; the code goes into its own field, not the
        // activity's.
        SmsVerifyFragment dialog = (SmsVerifyFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) dialog.getDialog().findViewById(R.id.etSmsCode)).setText(rule.server.smsCodes.get("QUICK_PAY_RISK_SMS"));
        dialog.getDialog().findViewById(R.id.btnConfirm).performClick();
        EpayServerRule.awaitMain(() -> result[0] != null);
        assertEquals("000000", result[0].code);
    }
}
