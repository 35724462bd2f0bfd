/*
 * Builds the mpay dialogs for one activity. showConfirm, showAlert and show all end in confirm,
 * which skips a finishing activity and adds the negative button only when it has text. showList
 * builds a plain list of items on the same activity.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;

/**
 * The mpay dialogs: a confirm with one or two buttons, and a list.
 */
public class AlertDialogs {
    /**
     * The activity that owns every dialog; its finishing state is checked before each dialog is
     * built.
     */
    private final Activity activity;

    public AlertDialogs(Activity activity) {
        this.activity = activity;
    }

    /**
     * An untitled confirm; a null negativeText gives the one-button form.
     */
    public void showConfirm(String message, String positiveText, OnClickListener positive, String negativeText,
                            OnClickListener negative, boolean cancelable) {
        confirm(null, message, positiveText, positive, negativeText, negative, cancelable);
    }

    /**
     * The same dialog as showConfirm, kept as a second entry point.
     */
    public void showAlert(String message, String positiveText, OnClickListener positive, String negativeText,
                          OnClickListener negative, boolean cancelable) {
        showConfirm(message, positiveText, positive, negativeText, negative, cancelable);
    }

    /**
     * A titled confirm whose positive button says OK; with closeVisible the dialog can be closed
     * without an answer.
     */
    public void show(String title, String text, OnClickListener positive, String negativeText,
                     OnClickListener negative, boolean closeVisible) {
        // closeVisible becomes the dialog's cancelable flag, so the back key can dismiss the
        // dialog without either button's callback running.
        confirm(title, text, activity.getString(android.R.string.ok), positive, negativeText, negative, closeVisible);
    }

    private void confirm(String title, String message, String positiveText, OnClickListener positive,
                         String negativeText, OnClickListener negative, boolean cancelable) {
        // No dialog is built for a finishing activity, so a late call after the screen closes
        // shows nothing.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positive).setCancelable(cancelable);
        // Without negative text the dialog has only the positive button.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negative);
        }
        builder.show();
    }

    public void showList(String title, String[] items) {
        if (!activity.isFinishing()) {
            // The null listener gives the items no action of their own.
            new AlertDialog.Builder(activity).setTitle(title).setItems(items, null).show();
        }
    }
}
