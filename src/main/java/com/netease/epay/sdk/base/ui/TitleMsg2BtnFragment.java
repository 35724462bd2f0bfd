/*
 * Shows a dialog with a title, a message and two buttons, taking all text from a callback kept in
 * a static field. getInstance stores the callback, onCreateView reads the texts from it, and
 * onClick clears it and calls one click method. Because the field is static, the latest
 * getInstance call wins for every instance. If the callback is absent when the view is built, the
 * dialog dismisses itself.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;

public class TitleMsg2BtnFragment extends SdkFragment implements View.OnClickListener {

    /**
     * Static, so a newer getInstance call replaces the callback for any instance still on screen.
     */
    private static ITitleTwoBtnFragCallback callback;

    public TitleMsg2BtnFragment() {
    }

    /**
     * Use this rather than the constructor, which leaves the shared callback unchanged.
     */
    public static TitleMsg2BtnFragment getInstance(ITitleTwoBtnFragCallback iCallback) {
        callback = iCallback;
        return new TitleMsg2BtnFragment();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Fixes the width at 300dp with wrapped height, but only when the fragment is shown as a
        // dialog with a window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout depends on CoreData.inKaola(). A null parent means layout attributes on the
        // XML root are not applied.
        View view = inflater.inflate(CoreData.inKaola() ? R.layout.epaysdk_frag_titlemsg2btn_kaola : R.layout.epaysdk_frag_titlemsg2btn, null);

        TextView msgTV = (TextView) view.findViewById(R.id.tv_msg);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);

        // With no callback there are no texts or click targets, so the dialog closes and an
        // unfilled view is returned.
        if (callback == null) {
            dismissAllowingStateLoss();
            return view;
        }

        String msg = callback.getMsg();
        if (msg != null) {
            // The auto-link mask is set before setText because it only takes effect on text set
            // afterwards. The movement method makes the detected phone links tappable.
            if (LogicUtil.catchPhoneNum(msg) != null) {
                msgTV.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                msgTV.setMovementMethod(LinkMovementMethod.getInstance());
            }
            msgTV.setText(msg);
            // Runs after setText so that links created by the auto-link mask already exist when it
            // is applied.
            UiUtil.stripUnderLineFromTextViewLinks(msgTV, getResources().getColor(R.color.epaysdk_text_link));
        }
        // A null or empty title hides the title view entirely.
        if (TextUtils.isEmpty(callback.getTitle())) {
            titleTV.setVisibility(View.GONE);
        }
        else {
            titleTV.setText(callback.getTitle());
            titleTV.setVisibility(View.VISIBLE);
        }

        Button leftButton = (Button) view.findViewById(R.id.btn_left);
        Button rightButton = (Button) view.findViewById(R.id.btn_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        leftButton.setText(callback.getLeft());
        rightButton.setText(callback.getRight());

        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so the callback may open another dialog. The callback is
        // cleared before it runs, so a second tap does nothing and a dialog it opens keeps its own.
        dismissAllowingStateLoss();
        ITitleTwoBtnFragCallback clicked = callback;
        if (clicked != null) {
            callback = null;
            // Any view other than btn_left counts as the right button.
            if (v.getId() == R.id.btn_left) {
                clicked.leftClick();
            }
            else {
                clicked.rightClick();
            }
        }

    }

    /**
     * The four getters are read once in onCreateView. Per stored callback, at most one of
     * leftClick or rightClick runs, and only once.
     */
    public interface ITitleTwoBtnFragCallback {
        String getTitle();

        String getMsg();

        String getLeft();

        String getRight();

        void leftClick();

        void rightClick();
    }
}
