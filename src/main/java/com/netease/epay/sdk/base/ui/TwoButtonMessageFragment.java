/*
 * Shows a two-button message dialog with no title, using the shared static callback for the
 * message and button labels. Unlike the titled variant, it does not dismiss itself when the
 * callback is missing. It then shows unlabeled buttons, and tapping one still closes it.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;

/**
 * 两个按钮的弹窗页面
 */

public class TwoButtonMessageFragment extends SdkFragment implements View.OnClickListener {

    /**
     * Public static and shared by every instance; getInstance overwrites it, and onClick clears it
     * at the first tap, before calling it.
     */
    public static TwoBtnFragCallback callback;

    public TwoButtonMessageFragment() {
    }

    /**
     * Overwrites the shared callback for every instance and returns a new fragment.
     */
    public static TwoButtonMessageFragment getInstance(TwoBtnFragCallback iCallback) {
        callback = iCallback;
        return new TwoButtonMessageFragment();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Width is fixed at 300dp and height wraps its content; this only applies when the
            // fragment has a dialog window.
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same pair of layouts as TitleMsg2BtnFragment, chosen by CoreData.inKaola().
        View view = inflater.inflate(CoreData.inKaola() ? R.layout.epaysdk_frag_titlemsg2btn_kaola: R.layout.epaysdk_frag_titlemsg2btn, null);

        TextView msgTV = (TextView) view.findViewById(R.id.tv_msg);
        View titleTV = view.findViewById(R.id.tv_title);
        // The title view is null-checked before use. When present, it is always hidden because
        // this dialog has no title.
        if (titleTV != null) {
            titleTV.setVisibility(View.GONE);
        }
        Button leftButton = (Button) view.findViewById(R.id.btn_left);
        Button rightButton = (Button) view.findViewById(R.id.btn_right);

        // Listeners are attached even without a callback, so a tap still dismisses the dialog.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        if (callback != null) {
            String msg = callback.getMsg();
            if (msg != null) {
                // The phone-link mask is set before setText, because only text set afterwards is
                // linkified.
                if (LogicUtil.catchPhoneNum(msg) != null) {
                    msgTV.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    msgTV.setMovementMethod(LinkMovementMethod.getInstance());
                }
                msgTV.setText(msg);
                UiUtil.stripUnderLineFromTextViewLinks(msgTV, getResources().getColor(R.color.epaysdk_text_link));
            }

            leftButton.setText(callback.getLeft());
            rightButton.setText(callback.getRight());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        TwoBtnFragCallback clicked = callback;
        if (clicked != null) {
            // Cleared before calling back, so a dialog the callback opens keeps its own callback.
            callback = null;
            // Any view other than btn_left is treated as the right button.
            if (v.getId() == R.id.btn_left) {
                clicked.leftClick();
            } else {
                clicked.rightClick();
            }
        }
    }

    /**
     * Adds nothing to TwoBtnFragCallback; it only offers that type under this nested name.
     */
    public static abstract class ITwoBtnFragCallback extends TwoBtnFragCallback {

    }
}
