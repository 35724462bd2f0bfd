/*
 * Extends LoginView with the mobile login page's extra controls. The constructor adapts the four
 * shared callback calls (message, close, back, submit) onto this Callback and passes the mobile
 * layout up. show lets LoginView wire those, then loads the captcha icon, decides the one-key
 * offer and wires the agreement, the rules and the related login. Params carries the flags
 * LoginView reads and the one-key details, which applyOneKeyLogin also stores.
 */
package com.netease.mpay.view.login;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.netease.mpay.R;

/**
 * The mobile login page: the number form of LoginView with the picture-check icon, the one-key
 * login offer, the agreement tick with its rules and the related-account login.
 */
public class MobileLoginView extends LoginView {
    /**
     * Builder-style setters return this so calls chain; the fields are package-private so
     * LoginView can read the back and close flags.
     */
    public static class Params {
        final String captchaInfo;
        boolean closeEnabled;
        boolean backEnabled;
        String oneKeyToken;
        String oneKeyPhone;
        String oneKeyOperator;

        public Params(String captchaInfo) {
            this.captchaInfo = captchaInfo;
        }

        public Params closeEnabled(boolean closeEnabled) {
            this.closeEnabled = closeEnabled;
            return this;
        }

        public Params backEnabled(boolean backEnabled) {
            this.backEnabled = backEnabled;
            return this;
        }

        public Params withOneKeyLogin(String token, String phone, String operator) {
            oneKeyToken = token;
            oneKeyPhone = phone;
            oneKeyOperator = operator;
            return this;
        }
    }

    public interface Callback {
        void onRefreshOneKeyLogin();

        void onLoadIcon(ImageView imageView);

        void onSubmitMobile(String mobile);

        void onAgreementChecked(boolean checked);

        void onMessage(String message);

        boolean isOneKeyLoginAvailable();

        void onRelatedLogin();

        void onOtherRuleClick(String ruleTitle);

        void onPrivacyRuleClick();

        void onCloseClicked();

        void onBackClicked();

        void onServiceRuleClick();
    }

    private final Callback callback;

    public MobileLoginView(FragmentActivity activity, Params params, final Callback callback, String accountInfo) {
        // onSubmit is renamed to onSubmitMobile here. The adapter must capture the constructor
        // parameter, since Java allows no use of this.callback before super returns.
        super(activity, params, new LoginView.Callback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onCloseClicked() {
                callback.onCloseClicked();
            }

            @Override
            public void onBackClicked() {
                callback.onBackClicked();
            }

            @Override
            public void onSubmit(String mobile) {
                callback.onSubmitMobile(mobile);
            }
        }, accountInfo, R.layout.netease_mpay__login_mobile);
        this.callback = callback;
    }

    @Override
    public void show() {
        // super.show sets the layout, so the lookups below find the mobile page's views.
        super.show();
        callback.onLoadIcon((ImageView) activity.findViewById(R.id.netease_mpay__login_captcha_icon));
        // A token already in params is offered straight away; otherwise, if the listener reports
        // one-key as available, it is only asked to refresh, and the button stays as the layout
        // has it.
        if (params.oneKeyToken != null) {
            applyOneKeyLogin(params.oneKeyToken, params.oneKeyPhone, params.oneKeyOperator);
        } else if (callback.isOneKeyLoginAvailable()) {
            callback.onRefreshOneKeyLogin();
        }
        ((CheckBox) activity.findViewById(R.id.netease_mpay__login_agreement)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        callback.onAgreementChecked(isChecked);
                    }
                });
        activity.findViewById(R.id.netease_mpay__login_privacy_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPrivacyRuleClick();
            }
        });
        activity.findViewById(R.id.netease_mpay__login_service_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onServiceRuleClick();
            }
        });
        activity.findViewById(R.id.netease_mpay__login_related).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the callback so further taps cannot start a second related
                // login; restore turns it back on.
                v.setEnabled(false);
                callback.onRelatedLogin();
            }
        });
    }

    /** Offers one-key login with the device's number and operator. */
    public void applyOneKeyLogin(String token, String phone, String operator) {
        // Stored in params too, so a later show offers the same number again without asking for a
        // refresh.
        params.withOneKeyLogin(token, phone, operator);
        Button oneKey = (Button) activity.findViewById(R.id.netease_mpay__login_one_key);
        // The string resource takes phone, then operator, as its two format arguments.
        oneKey.setText(activity.getString(R.string.netease_mpay__login_one_key, phone, operator));
        oneKey.setVisibility(View.VISIBLE);
    }

    /** Lets the user start the related login again after it failed. */
    public void restore() {
        activity.findViewById(R.id.netease_mpay__login_related).setEnabled(true);
    }
}
