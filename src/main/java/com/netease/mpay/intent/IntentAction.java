package com.netease.mpay.intent;

import com.netease.mpay.PaymentResult;

/**
 * The answer of a pay page: where the flow goes next, with the pay code, outcome and message.
 */
public class IntentAction extends ActivityResult {
    public enum PageAction {
        ORDER_RESULT, GAME, CONTINUE_PAY, CONTINUE_DEPOSIT
    }

    public final PageAction action;
    public final int code;
    public final PaymentResult result;
    public final String message;

    public IntentAction(PageAction action, int code, PaymentResult result, String message) {
        this.action = action;
        this.code = code;
        this.result = result;
        this.message = message;
    }

    /**
     * Only ORDER_RESULT is shown by the result page; every other action leaves the pay pages.
     */
    public boolean isFinished() {
        return action != PageAction.ORDER_RESULT;
    }
}
