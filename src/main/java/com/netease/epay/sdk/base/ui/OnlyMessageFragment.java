/*
 * Builds a one-button tip dialog on TitleMessageFragment's layout and argument keys. getInstance
 * and newInstance both go through create, which fills the arguments and attaches the callback.
 * onClick lets the parent dismiss the dialog, then reports the stored code and message.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

/**
 * A message with one button; the dialog can't be cancelled, its button calls back with the code
 * and message.
 */
public class OnlyMessageFragment extends TitleMessageFragment {
    private static final String CODE = "code";

    private IOnlyMessageCallback callback;

    public static OnlyMessageFragment getInstance(String title, String msg, IOnlyMessageCallback callback) {
        return create(null, title, msg, "确定", callback);
    }

    public static OnlyMessageFragment newInstance(String code, String msg, String btnText, IOnlyMessageCallback callback) {
        return create(code, null, msg, btnText, callback);
    }

    private static OnlyMessageFragment create(String code, String title, String msg, String btnText, IOnlyMessageCallback callback) {
        OnlyMessageFragment fragment = new OnlyMessageFragment();
        Bundle args = new Bundle();
        args.putString(CODE, code);
        args.putString(TITLE, title);
        args.putString(MSG, msg);
        args.putString(BUTTON, btnText);
        fragment.setArguments(args);
        // The callback is held in a field, not in the arguments, so a fragment the system
        // recreates has none and its button only closes the dialog.
        fragment.callback = callback;
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (callback != null) {
            callback.callback(getArguments().getString(CODE), getArguments().getString(MSG));
            // Clearing it after the call keeps a second tap from reporting twice.
            callback = null;
        }
    }

    public interface IOnlyMessageCallback {
        void callback(String code, String msg);
    }
}
