/*
 * Checks SwitchAccountChecker in three steps. It fetches a switch permit and stores it in PayData.
 * It matches caller-supplied history accounts against the permit's list. It routes the switch
 * module from an open dialog and hands back that module's result.
 */
package com.netease.epay.sdk.pay.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountCheckerTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();

    @Test
    public void permitMarksHistoryAccountsAndSwitchGetsTheResult() throws Exception {
        // The handler echoes the request and adds fields, so the permit comes back switchable,
        // with a nonce and one history account, "a1", marked usable.
        rule.server.on("can_change_account.htm", request -> request.put("switchable", true).put("nonce", "n1")
                .put("historyAccountList", new JSONArray().put(new JSONObject().put("accountId", "a1").put("useable", true))));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final SwitchAccountPermit[] permit = new SwitchAccountPermit[1];
        final ControllerResult[] result = new ControllerResult[1];
        SwitchAccountChecker checker = new SwitchAccountChecker() {
            @Override
            protected void onAccountPermit(SwitchAccountPermit p) {
                permit[0] = p;
            }

            @Override
            protected void onSwitchAccountResult(ControllerResult r) {
                result[0] = r;
            }
        };
        checker.requestAccountPermit(activity);
        EpayServerRule.awaitMain(() -> permit[0] != null);
        // The permit passed to onAccountPermit is the same instance the checker stored in
        // PayData.switchAccountPermit.
        assertSame(PayData.switchAccountPermit, permit[0]);
        JSONObject history = new JSONObject().put("accountId", "a1").put("loginToken", "t1");
        // The returned object is the array's own JSONObject whose accountId matches the permit's
        // history. "a2" is not in the permit, so the second lookup gives null.
        assertSame(history, checker.findHistoryAccount(new JSONArray().put(history), permit[0]));
        assertNull(checker.findHistoryAccount(new JSONArray().put(new JSONObject().put("accountId", "a2").put("loginToken", "t2")), permit[0]));

        // routeSwitchAccount takes a dialog that is already showing; executePendingTransactions
        // makes show() take effect before the call.
        DialogFragment auth = new DialogFragment();
        auth.show(activity.getSupportFragmentManager(), "auth");
        activity.getSupportFragmentManager().executePendingTransactions();
        checker.routeSwitchAccount(permit[0], auth, activity);
        // Answering the switchAccount module delivers its outcome to onSwitchAccountResult, here
        // with the success code.
        EpayServerRule.answerModule("switchAccount", "");
        assertEquals("000000", result[0].code);
    }
}
