/*
 * Process-wide singleton holding at most one progress dialog. showLoading dismisses any dialog
 * still showing before creating a new one, and dismissRightNow closes whichever dialog is current,
 * whatever activity is passed.
 */
package com.netease.epay.sdk.base.network;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * The loading dialog shown over an activity while a request runs.
 */
public class LoadingHandler {
    private static final LoadingHandler instance = new LoadingHandler();
    private ProgressDialog dialog;

    public static LoadingHandler getInstance() {
        return instance;
    }

    public void showLoading(FragmentActivity activity) {
        showLoading(activity, 0);
    }

    void showLoading(FragmentActivity activity, int msgResId) {
        // A missing or finishing activity gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissRightNow(null);
        dialog = new ProgressDialog(activity);
        // Not cancelable, so the back key cannot close it while a request runs.
        dialog.setCancelable(false);
        if (msgResId != 0) {
            dialog.setMessage(activity.getString(msgResId));
        }
        dialog.show();
    }

    /**
     * Dismisses the dialog at once. The activity may be null.
     */
    public void dismissRightNow(FragmentActivity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
