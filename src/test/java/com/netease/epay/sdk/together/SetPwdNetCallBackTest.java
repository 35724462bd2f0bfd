/*
 * Drives SetPwdNetCallBack against a local endpoint that answers set_short_pwd.htm with a chosen
 * retcode, and records each goNextStep outcome in steps. A 000000 reply sets BaseData.hasShortPwd
 * and passes true on. A 062026 reply instead shows a dialog with the server's retdesc and a reset
 * button; clicking it opens the setPwd module, and once that module answers, the flow goes on with
 * true. A 060001 reply passes false straight on.
 */
package com.netease.epay.sdk.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetPwdNetCallBackTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<Boolean> steps = new ArrayList<>();

    /**
     * Posts the set-short-password request (a test endpoint answering retcode) with the callback.
     */
    private void setShortPwd(String retcode) throws InterruptedException {
        rule.server.on("set_short_pwd.htm", request -> new JSONObject().put("retcode", retcode).put("retdesc", "desc " + retcode));
        // Steps recorded so far, so the wait below can tell whether this request added an entry.
        int before = steps.size();
        HttpClient.startRequest("set_short_pwd.htm", new JsonBuilder().build(), false, activity, new SetPwdNetCallBack(activity) {
            @Override
            protected void goNextStep(boolean isSuccess) {
                steps.add(isSuccess);
            }
        });
        // Returns once goNextStep has run or a fragment such as the reset dialog has been added,
        // because a failure that shows a dialog records no step.
        EpayServerRule.awaitMain(() -> steps.size() > before || !activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void successSetsTheShortPasswordFlagAndGoesOn() throws Exception {
        // Cleared first, so the assertion proves that the success reply set the flag.
        BaseData.hasShortPwd = false;
        setShortPwd("000000");
        assertTrue(BaseData.hasShortPwd);
        assertEquals(Arrays.asList(true), steps);
    }

    @Test
    public void birthOrPhoneFailureOffersResetOtherFailuresGoBack() throws Exception {
        setShortPwd("062026");
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("desc 062026", ((TextView) dialog.getDialog().findViewById(R.id.tv_msg)).getText());
        Button reset = (Button) dialog.getDialog().findViewById(R.id.btn_right);
        assertEquals("重新设置", reset.getText());
        assertTrue(steps.isEmpty());
        reset.performClick();
        // The click alone records nothing; answering the setPwd module it opened is what yields
        // the true step.
        EpayServerRule.answerModule("setPwd", "");
        assertEquals(Arrays.asList(true), steps);

        setShortPwd("060001");
        assertEquals(Arrays.asList(true, false), steps);
    }
}
