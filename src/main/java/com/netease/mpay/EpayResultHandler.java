package com.netease.mpay;

import android.support.v4.app.FragmentActivity;

import com.netease.mpay.server.response.EpayResponse;

/**
 * Hands on the outcome of a completed wallet (epay) payment: paid, or not known to be paid.
 */
public class EpayResultHandler {
    public interface Callback {
        void onFail();

        void onSuccess();
    }

    private final Callback callback;

    public EpayResultHandler(FragmentActivity activity, Callback callback) {
        this.callback = callback;
    }

    public void handle(EpayResponse response) {
        if (response.isSuccess()) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
