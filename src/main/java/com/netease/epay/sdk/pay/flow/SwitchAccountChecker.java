/*
 * Asks the server whether the user may switch accounts, and helps route the switch.
 * requestAccountPermit stores any returned permit in PayData, tracks whether history accounts
 * exist, and passes the permit, or null on failure, to onAccountPermit. Subclasses use
 * findHistoryAccount to pick a reusable past login and routeSwitchAccount to open the
 * "switchAccount" controller. The result comes back in onSwitchAccountResult.
 */
package com.netease.epay.sdk.pay.flow;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SwitchAccount;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchAccountChecker {
    public void requestAccountPermit(FragmentActivity activity) {
        JSONObject object = new JsonBuilder().build();
        HttpClient.startRequest("can_change_account.htm", object, false, activity, new NetCallback() {

            @Override
            public void success(FragmentActivity activity, Object result) {
                handlePermit(activity, (SwitchAccountPermit) result);
            }

            public void handlePermit(FragmentActivity activity, SwitchAccountPermit switchAccountPermit) {
                // A null permit counts as no history and is not stored, so any earlier
                // PayData.switchAccountPermit stays in place.
                boolean hasHistory = false;
                if (switchAccountPermit != null) {
                    PayData.switchAccountPermit = switchAccountPermit;
                    hasHistory = switchAccountPermit.historyAccountList != null && !switchAccountPermit.historyAccountList.isEmpty();
                }

                Map<String, String> attach = new HashMap<>();
                // Tracks "1" when the permit lists history accounts and "2" otherwise.
                attach.put("isNewUser", hasHistory ? "1" : "2");
                DATrackUtil.trackEvent("getAccountCache", "pay", "getAccountCache", attach);
                onAccountPermit(switchAccountPermit);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse newBaseResponse) {
                super.onUnhandledFail(activity, newBaseResponse);
                onAccountPermit(null);
            }
        }, true);
    }

    /**
     * Gets the permit, or null after a failed request or a null result; the base does nothing with
     * it.
     */
    protected void onAccountPermit(SwitchAccountPermit permit){

    }

    /**
     * permit must be non-null, and so must historyAccounts when the permit lists accounts. Only
     * the first entry of historyAccounts is checked: it is returned if it has a non-empty
     * loginToken and its accountId is usable in the permit's list. Example: a first entry with
     * accountId "u1" and a token, where "u1" is listed useable, is returned. A missing token or an
     * unlisted "u1" gives null.
     */
    protected JSONObject findHistoryAccount(JSONArray historyAccounts, SwitchAccountPermit permit) {
        if (permit.historyAccountList != null && permit.historyAccountList.size() != 0) {
            if (historyAccounts.length() <= 0) {
                return null;
            }
            //历史登录除了账号id和可用性，还要判断是否有loginToken
            JSONObject history = historyAccounts.optJSONObject(0);
            boolean hasToken = !TextUtils.isEmpty(history.optString("loginToken"));
            if (hasToken && isAccountUsable(history.optString("accountId"), permit.historyAccountList)) {
                return history;
            }
        }
        return null;
    }

    private boolean isAccountUsable(String authorizedAccountId, List<SwitchAccount> accounts) {
        // The first account with a matching id decides the answer; later duplicates are ignored,
        // and no match gives false.
        for (SwitchAccount account : accounts) {
            if (TextUtils.equals(authorizedAccountId, account.accountId)) {
                return account.useable;
            }
        }
        return false;
    }

    protected void routeSwitchAccount(SwitchAccountPermit permit, DialogFragment authFragment, Activity activity){
        // Nothing happens unless the permit allows switching; in that case authFragment must be
        // non-null.
        if(permit != null && permit.switchable) {
            JSONObject param = new JSONObject();
            // The request carries the main account id, business type 3, and the permit's account
            // list, SMS-login flag and nonce.
            LogicUtil.jsonPut(param, "mainAccountId", PayData.mainAccountId);
            LogicUtil.jsonPut(param, "businessType", 3);
            LogicUtil.jsonPut(param, "historyAccounts", permit.historyAccountList);
            LogicUtil.jsonPut(param, "isSupportSmsLogin", permit.smsUseable);
            LogicUtil.jsonPut(param, "reRegisterSalt", permit.nonce);
            ControllerRouter.route("switchAccount", activity, param, new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    onSwitchAccountResult(result);
                }
            });
            // The auth dialog is dismissed right after routing, without waiting for the switch
            // result. dismissAllowingStateLoss lets this happen even after the activity has saved
            // its state.
            authFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Receives whatever result the "switchAccount" controller returns; the base does nothing with
     * it.
     */
    protected void onSwitchAccountResult(ControllerResult result) {
    }
}
