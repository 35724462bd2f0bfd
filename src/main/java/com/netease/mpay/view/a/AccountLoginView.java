/*
 * Builds the account login page into the activity and routes each control to the Listener. show
 * sets the layout, creates the AccountPanel over the two fields, adds one tab button per provider
 * and one button per third-party channel, and selects the first provider. Clicks only forward to
 * the listener; the only state the page keeps is the panel, which reset empties. show must run
 * before reset, because the panel exists only once show has made it.
 */
package com.netease.mpay.view.a;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.ProviderConfig;
import com.netease.mpay.view.b.AccountPanel;

import java.util.ArrayList;

/**
 * The account login page: a tab per account provider, the account and password form, mobile
 * login, registration, quick login, account switch and a button per third-party channel.
 */
public class AccountLoginView {
    public static class Config {
        final ArrayList<ProviderConfig> providers;
        /**
         * Raw list: each element is shown through String.valueOf, and a button's position in it is
         * the index given to onThirdPartyLogin.
         */
        final ArrayList thirdParties;

        /** thirdParties: the channel names to offer, or null for none. */
        public Config(ArrayList<ProviderConfig> providers, ArrayList thirdParties) {
            this.providers = providers;
            this.thirdParties = thirdParties;
        }
    }

    public interface Listener {
        String getProviderName(int index);

        boolean isBackEnabled();

        void onMessage(String message);

        void onRegister();

        void onAccountLogin(String username, String password, AccountPanel.LoginCallback callback);

        void onBindProvider(View header, TextView forgetPassword, ProviderConfig provider);

        void onThirdPartyLogin(int index);

        void onDefaultLogin();

        void onMobileLogin(String account);

        void onClose();

        void onSwitchAccountClick();

        void onReset();
    }

    private final FragmentActivity activity;
    private final Config config;
    private final Listener listener;
    /**
     * Null until show creates it over the layout's account and password fields.
     */
    private AccountPanel panel;

    public AccountLoginView(FragmentActivity activity, Config config, Listener listener) {
        this.activity = activity;
        this.config = config;
        this.listener = listener;
    }

    public void show() {
        activity.setContentView(R.layout.netease_mpay__login_account);
        panel = new AccountPanel((EditText) activity.findViewById(R.id.netease_mpay__login_account),
                (EditText) activity.findViewById(R.id.netease_mpay__login_password));
        View back = activity.findViewById(R.id.netease_mpay__title_back);
        // Hidden rather than disabled when the listener says back is not allowed; a click goes
        // through the activity's own back handling, not through the listener.
        back.setVisibility(listener.isBackEnabled() ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        activity.findViewById(R.id.netease_mpay__title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.netease_mpay__login_providers);
        // One tab per entry of config.providers; the captured index ties each tab to the same
        // position in providers when it is clicked. Tab labels come from getProviderName, not from
        // ProviderConfig.
        for (int i = 0; i < config.providers.size(); i++) {
            final int index = i;
            addButton(tabs, listener.getProviderName(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectProvider(index);
                }
            });
        }
        // Binds the first provider at once, so providers must hold at least one entry: on an empty
        // list get(0) throws IndexOutOfBoundsException.
        selectProvider(0);
        activity.findViewById(R.id.netease_mpay__login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts are passed untrimmed; each click makes a fresh callback whose onFailed
                // empties the password field and gives it focus, leaving the account as typed.
                listener.onAccountLogin(panel.account.getText().toString(), panel.password.getText().toString(),
                        panel.newAttempt());
            }
        });
        activity.findViewById(R.id.netease_mpay__login_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account field goes along, so the mobile flow can start from what was
                // typed.
                listener.onMobileLogin(panel.account.getText().toString());
            }
        });
        activity.findViewById(R.id.netease_mpay__login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRegister();
            }
        });
        activity.findViewById(R.id.netease_mpay__login_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDefaultLogin();
            }
        });
        activity.findViewById(R.id.netease_mpay__login_switch_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitchAccountClick();
            }
        });
        LinearLayout channels = (LinearLayout) activity.findViewById(R.id.netease_mpay__login_third_parties);
        // A null list gives no channel buttons; the null test runs before size on each pass.
        for (int i = 0; config.thirdParties != null && i < config.thirdParties.size(); i++) {
            final int index = i;
            addButton(channels, String.valueOf(config.thirdParties.get(i))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onThirdPartyLogin(index);
                }
            });
        }
    }

    /** Empties the form. */
    public void reset() {
        panel.clear();
    }

    /** A new provider starts from an empty form with that provider's header and links. */
    private void selectProvider(int index) {
        // onReset runs first, so the listener clears its state before the new provider's header
        // and forget-password link are bound.
        listener.onReset();
        listener.onBindProvider(activity.findViewById(R.id.netease_mpay__login_header),
                (TextView) activity.findViewById(R.id.netease_mpay__login_forget_password),
                config.providers.get(index));
    }

    /**
     * Appends a plain Button at the end of parent; callers attach the click handler to the
     * returned button.
     */
    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(activity);
        button.setText(text);
        parent.addView(button);
        return button;
    }
}
