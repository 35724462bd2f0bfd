/*
 * Shows a tip dialog driven by its arguments bundle. The Builder fills a Bundle under the four
 * keys, and build copies it into a fragment made by the overridable create. onCreateView then
 * reads the keys back to fill the layout. OnlyMessageFragment and ImageMessageFragment reuse the
 * keys and the view, and the single button dismisses the dialog.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;

/**
 * A tip dialog: an optional picture on top, a title, a message and one button that closes it.
 */
public class TitleMessageFragment extends SdkFragment implements View.OnClickListener {
    /**
     * Package-private so OnlyMessageFragment can write arguments under the same keys.
     */
    static final String TITLE = "title";
    static final String MSG = "msg";
    static final String IMAGE = "image";
    static final String BUTTON = "button";

    public static class Builder implements TipDialogBuilder {
        private final Bundle args = new Bundle();

        @Override
        public TipDialogBuilder setTitle(String title) {
            args.putString(TITLE, title);
            return this;
        }

        @Override
        public TipDialogBuilder setMsg(String msg) {
            args.putString(MSG, msg);
            return this;
        }

        @Override
        public TipDialogBuilder topImage(int imageRes) {
            args.putInt(IMAGE, imageRes);
            return this;
        }

        @Override
        public DialogFragment build() {
            TitleMessageFragment fragment = create();
            // The bundle is copied, so the builder can be changed and built again without touching
            // fragments it already made.
            fragment.setArguments(new Bundle(args));
            return fragment;
        }

        /**
         * Subclasses return their own type here, as ImageMessageFragment does, and still get the
         * arguments set by build.
         */
        protected TitleMessageFragment create() {
            return new TitleMessageFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_titlemsg2btn, container, false);
        Bundle args = getArguments();
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(args.getString(TITLE))) {
            titleTV.setVisibility(View.GONE);
        } else {
            titleTV.setText(args.getString(TITLE));
        }
        ((TextView) view.findViewById(R.id.tv_msg)).setText(args.getString(MSG));
        // getInt gives 0 for a missing key, so 0 means no picture.
        if (args.getInt(IMAGE) != 0) {
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_top);
            imageView.setImageResource(args.getInt(IMAGE));
            imageView.setVisibility(View.VISIBLE);
        }
        // The layout has two buttons; only the right one is used.
        view.findViewById(R.id.btn_left).setVisibility(View.GONE);
        Button button = (Button) view.findViewById(R.id.btn_right);
        // The default text applies when no button text was put or a null one was, which covers
        // every dialog made by Builder.
        button.setText(args.getString(BUTTON, "知道了"));
        button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
