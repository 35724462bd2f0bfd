/*
 * Checks that LimitErrorHandler shows a two-button dialog only for the limit codes it handles, and
 * that each button drives the pay flow on. The cases run in order and share state. The "pay" route
 * registered at the start owns the result slot that the later cases read. The pay controller found
 * through ControllerRouter carries the tag set by the raise-limit button.
 */
package com.netease.epay.sdk.pay.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LimitErrorHandlerTest {

    /**
     * Runs pending main-looper work first so the dialog fragment that handleLimitError shows is
     * attached, then finds it by its fragment tag; if no dialog was shown, the lookup yields null
     * and the cast chain throws.
     */
    private static Button dialogButton(FragmentActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TwoButtonMessageFragment");
        return (Button) dialog.getDialog().findViewById(id);
    }

    @Test
    public void limitCodesAskTheUserAndEachButtonDoesItsPart() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A code outside the handled set returns false and shows no dialog, so the caller keeps
        // its own error handling.
        assertFalse(new LimitErrorHandler().handleLimitError(new NewBaseResponse("017000", "其他"), activity));

        final ControllerResult[] result = new ControllerResult[1];
        // Registers the pay controller whose callback fills result[0]; the cancel case below reads
        // the pay outcome from here, and getController("pay") finds this controller later.
        ControllerRouter.route("pay", activity, new JSONObject(), r -> result[0] = r);
        assertEquals(PayingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 017109 "raise limit": the face flow ends, the pay screen comes back with the tag
        assertTrue(new LimitErrorHandler("quickpay7").handleLimitError(new NewBaseResponse("017109", "超出限额"), activity));
        Button right = dialogButton(activity, R.id.btn_right);
        right.performClick();
        // Completing the face module lets the handler's continuation run: the controller takes the
        // tag given to the constructor, the activity finishes and the pay screen is started again.
        EpayServerRule.answerModule("face", "");
        assertEquals("quickpay7", ((PayController) ControllerRouter.getController("pay")).pendingPayTag);
        assertTrue(activity.isFinishing());
        assertEquals(PayingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 017110 "cancel": the pay ends with the error
        FragmentActivity second = Robolectric.setupActivity(FragmentActivity.class);
        assertTrue(new LimitErrorHandler().handleLimitError(new NewBaseResponse("017110", "单日限额不足"), second));
        dialogButton(second, R.id.btn_left).performClick();
        assertTrue(second.isFinishing());
        // The code reaches the callback of the route registered above, so cancelling ends the
        // whole pay with the limit code itself.
        assertEquals("017110", result[0].code);

        // 017109 "change pay method" on the pay screen: the selector opens there and the pick is shown
        PayData.ebankInfo = new HomeData.EbankInfo();
        PayData.ebankInfo.ebanks = Arrays.asList(EbankFlowTest.ebank("0102", "工商银行"));
        PayingActivity paying = Robolectric.setupActivity(PayingActivity.class);
        assertTrue(new LimitErrorHandler().handleLimitError(new NewBaseResponse("017109", "超出限额"), paying));
        dialogButton(paying, R.id.btn_left).performClick();
        // Idling after the click lets the selector dialog appear before ShadowAlertDialog reads
        // the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("工商银行", ((TextView) paying.findViewById(com.netease.epay.sdk.pay.R.id.tv_pay_method)).getText().toString());
    }
}
