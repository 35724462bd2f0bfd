/*
 * Shows the SMS mobile number page and forwards its clicks to a Callback. show sets the layout,
 * shows or hides back and close from the Params flags, prefills the number with accountInfo and
 * hands the trimmed number to onSubmit.
 */
package com.netease.mpay.view.login;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.netease.mpay.R;

/** The mobile number page of the SMS login: back, close, the number and its submit button. */
public class LoginView {
    public interface Callback {
        void onMessage(String message);

        void onCloseClicked();

        void onBackClicked();

        void onSubmit(String mobile);
    }

    protected final FragmentActivity activity;
    protected final MobileLoginView.Params params;
    private final Callback callback;
    private final String accountInfo;
    private final int layout;

    /**
     * The public form uses the SMS layout; the package-private one lets MobileLoginView supply its
     * own layout, which must still hold the same view ids.
     */
    public LoginView(FragmentActivity activity, MobileLoginView.Params params, Callback callback, String accountInfo) {
        this(activity, params, callback, accountInfo, R.layout.netease_mpay__login_mobile_sms);
    }

    LoginView(FragmentActivity activity, MobileLoginView.Params params, Callback callback, String accountInfo, int layout) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
        this.accountInfo = accountInfo;
        this.layout = layout;
    }

    /** Shows the page, the number field filled with the last number used. */
    public void show() {
        // Must come first: every findViewById below looks in this layout.
        activity.setContentView(layout);
        View back = activity.findViewById(R.id.netease_mpay__title_back);
        back.setVisibility(params.backEnabled ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBackClicked();
            }
        });
        View close = activity.findViewById(R.id.netease_mpay__title_close);
        close.setVisibility(params.closeEnabled ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCloseClicked();
            }
        });
        final EditText mobile = (EditText) activity.findViewById(R.id.netease_mpay__login_mobile_number);
        mobile.setText(accountInfo);
        activity.findViewById(R.id.netease_mpay__login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on click, not at show, so the number as typed is sent, trimmed of
                // surrounding spaces; it is not checked here.
                callback.onSubmit(mobile.getText().toString().trim());
            }
        });
    }
}
