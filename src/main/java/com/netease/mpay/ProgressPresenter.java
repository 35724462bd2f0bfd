/*
 * Ends a pay page by applying an IntentAction built from a page action, a pay code, a
 * PaymentResult and an optional message. Every public method funnels into finishWithResult. The
 * others are aliases that fix the code and result, with code 0, 1, 2 or 3 matching the
 * PaymentResult order.
 */
package com.netease.mpay;

import android.support.v4.app.FragmentActivity;

import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.IntentAction;

/**
 * Ends a pay page with an IntentAction: the next page action, the pay code (0 success, 1 failure,
 * 2 unknown, 3 logout), the outcome and a message.
 */
public class ProgressPresenter {
    private final FragmentActivity activity;
    public ProgressPresenter(FragmentActivity activity, BaseIntentParams params) {
        this.activity = activity;
    }

    /**
     * Each finish method passes through here, so the code and the PaymentResult stay paired. For
     * example, finishFailure(a, "x") becomes IntentAction(a, 1, PAY_CHANNEL_ERROR, "x").
     */
    public void finishWithResult(IntentAction.PageAction action, int code, PaymentResult result, String message) {
        new IntentAction(action, code, result, message).applyTo(activity);
    }

    public void finishWithSuccess(IntentAction.PageAction action) {
        finishWithResult(action, 0, PaymentResult.SUCCESS, null);
    }

    /**
     * Alias of finishWithSuccess, with code 0 and no message.
     */
    public void finishSuccess(IntentAction.PageAction action) {
        finishWithSuccess(action);
    }

    public void finishWithError(IntentAction.PageAction action, String message) {
        finishWithResult(action, 1, PaymentResult.PAY_CHANNEL_ERROR, message);
    }

    public void finishFailure(IntentAction.PageAction action, String message) {
        finishWithError(action, message);
    }

    public void finishPending(IntentAction.PageAction action) {
        finishWithResult(action, 2, PaymentResult.PAY_CHANNEL_UNKNOWN, null);
    }

    /**
     * Back reports code 2, unknown, rather than a failure, as cancel and finishPending do.
     */
    public void finishBack(IntentAction.PageAction action) {
        finishPending(action);
    }

    public void finishCancel(IntentAction.PageAction action) {
        finishPending(action);
    }

    /**
     * Same code and result as finishPending, but carries a message.
     */
    public void openPage(IntentAction.PageAction action, String message) {
        finishWithResult(action, 2, PaymentResult.PAY_CHANNEL_UNKNOWN, message);
    }

    public void finishWithLogout(IntentAction.PageAction action, String message) {
        finishWithResult(action, 3, PaymentResult.USER_LOGOUT, message);
    }

    /**
     * Alias of finishWithLogout, with code 3.
     */
    public void finishLogout(IntentAction.PageAction action, String message) {
        finishWithLogout(action, message);
    }
}
