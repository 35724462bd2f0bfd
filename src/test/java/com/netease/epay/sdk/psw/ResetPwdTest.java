/*
 * Checks the "resetPwd" route, where the verification methods the server offers decide the path. A
 * phone only leads straight to SMS, then the card module, then setPwd. Phone and face together
 * show a choice page, where a failed face keeps the user. Face only ends with the face module's
 * failure. Each case ends with a code in the shared result slot.
 */
package com.netease.epay.sdk.psw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.find.ForgetPwdActivity;
import com.netease.epay.sdk.sms.VerifySmsActivity;
import com.netease.epay.sdk.sms.VerifySmsTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();
    /**
     * Built per test instance; JUnit makes a new instance for each test, so every case starts from
     * a fresh caller.
     */
    private final FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final ControllerResult[] result = new ControllerResult[1];

    private ForgetPwdActivity routeResetPwd() {
        ControllerRouter.route("resetPwd", caller, new JSONObject(), r -> result[0] = r);
        // started() also asserts that the route's next intent targets ForgetPwdActivity.
        return VerifySmsTest.started(caller, ForgetPwdActivity.class);
    }

    @Test
    public void smsOnlyGoesStraightToSmsThenTheCardThenSetsThePassword() throws Exception {
        rule.server.accountMobile = "13800000000";
        ForgetPwdActivity activity = routeResetPwd();
        // With only a phone, ForgetPwdActivity skips the choice and starts the SMS page by itself.
        EpayServerRule.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The first request the server recorded carries the bizType for this flow.
        assertEquals("modifyPwd", new JSONObject(rule.server.received.get(0).text()).getString("bizType"));
        VerifySmsActivity sms = VerifySmsTest.started(activity, VerifySmsActivity.class);
        EpayServerRule.awaitMain(() -> rule.server.smsCodes.containsKey(""));
        VerifySmsTest.enterCode(sms, rule.server.smsCodes.get(""));
        // The card module and then setPwd must both be answered, in that order, before the route
        // reports success.
        EpayServerRule.answerModule("card", "");
        EpayServerRule.answerModule("setPwd", "");
        assertEquals("000000", result[0].code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoMethodsShowTheChoiceWhereAFailedFaceStays() throws Exception {
        rule.server.accountMobile = "13800000000";
        rule.server.faceVerifiable = true;
        ForgetPwdActivity activity = routeResetPwd();
        // With both methods, a choice list is built with face as the first entry.
        EpayServerRule.awaitMain(() -> activity.findViewById(R.id.rlFirst) != null);
        assertEquals("刷脸验证", ((TextView) activity.findViewById(R.id.tvFirstTitle)).getText());
        activity.findViewById(R.id.rlFirst).performClick();
        // A null code fails the face module, yet the flow stays open on the choice page with no
        // result.
        EpayServerRule.answerModule("face", null);
        assertNull(result[0]);
        assertFalse(activity.isFinishing());

        // Backing out of the choice page is what ends the route, with -100.
        activity.onBackPressed();
        assertEquals("-100", result[0].code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faceOnlyEndsWithTheFaceCancel() throws Exception {
        rule.server.faceVerifiable = true;
        // With face only, no choice page appears; the face module starts at once and its failure
        // becomes the route result.
        routeResetPwd();
        EpayServerRule.answerModule("face", null);
        assertEquals("-100", result[0].code);
    }
}
