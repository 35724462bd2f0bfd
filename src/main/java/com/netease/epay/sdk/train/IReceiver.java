/*
 * Final listener of a Train chain: success gets the last car's result, fall gets errors no next
 * car took, and arrive hears of each response to a car's request.
 */
package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.network.NewBaseResponse;

public abstract class IReceiver<T> {
    public static final String FLAG_PSW_FIND_BACK_RETURN_SUCC = "password_find_back_return_success";
    public static final String FLAG_PSW_RE_INPUT = "password_error_re_input_clicked";

    public enum OtherCase {
        PWD_ERROR_RE_INPUT,
        PWD_FIND_BACK_SUCC
    }

    protected abstract void success(T type);

    /**
     * Returning true marks the error handled; false lets NetCallback's default onUnhandledFail
     * run.
     */
    protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
        return false;
    }

    protected void arrive(String ticketUrl) {
    }
}
