/*
 * Builds the shared-account chooser and keeps it in step with a Data object. show sets the layout,
 * the title, the hint and the agreement box, and sends every button in BUTTONS through one
 * listener to onButton; refresh then rebuilds the account rows and login-type rows from Data.
 * Tapping a type checks the agreement, then either opens the form through showForm, whose
 * mobileType picks the submit route, or reports the type code. The agreement box and
 * showShareLogin write into Data, and each refresh reads it again.
 */
package com.netease.mpay.view.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.data.dao.share.ShareLogin;
import com.netease.mpay.data.model.Account;
import com.netease.mpay.data.model.ShareAccounts;
import com.netease.mpay.server.response.ShareLoginItem;
import com.netease.mpay.view.dialog.LoginDialog;

import java.util.List;

/**
 * The shared-account login chooser: the accounts of this game and those other games share, the
 * login types, and a form (password, or mobile number) that opens over the list for types 7, 1
 * and 14. isShowing tells whether the form is open; hide closes it.
 */
public class ShareLoginView {
    /**
     * Every user action leaves through here; the view itself only switches visibility and rebuilds
     * rows.
     */
    public interface Listener {
        void onRegister();

        void onResultCode(int loginCode);

        void onItemBind(View container, TextView labelText, ShareLoginItem itemData);

        void onLoadIcon(ImageView view, int type);

        void onRemoveAccount(Account account);

        void onMobileLogin(String mobileNumber);

        void showDialog(String title, String text, DialogInterface.OnClickListener positive, String negativeButtonText,
                        DialogInterface.OnClickListener negative, boolean isCloseBtnVisible);

        void onPasswordLogin(String account, String password, LoginDialog.Callback callback);

        void onPrivacyAgreed(boolean agreed);

        void onClose();

        void onItemClick(View container, TextView labelText, ShareLoginItem itemData);

        void onSelectAccount(Account account);

        void onToast(String msg);

        void onMobileRelated();

        void onMobile2Login(String mobileNumber);

        void onOpenRule(String url);

        boolean canOneTap();

        void onRefresh();

        void onOtherLogin();

        void onOneTapLogin();

        void onPrivacyRule();

        void onServiceRule();
    }

    /** What the chooser shows: the login types, the form labels, the title and the accounts. */
    public static class Data {
        final ShareLoginItem.ShareLoginList loginList;
        final String accountLabel;
        final String smsLabel;
        final String title;
        /**
         * Not final: the agreement box writes it, and agreed reads it before account and type rows
         * act.
         */
        boolean privacyAgreed;
        final String loginHint;
        Account current;
        ShareAccounts accounts;
        List<ShareLogin> shareLogins;
        String oneTapMobile;
        String oneTapOperator;

        public Data(ShareLoginItem.ShareLoginList loginList, String accountLabel, String smsLabel, String title,
                    boolean privacyAgreed, String loginHint) {
            this.loginList = loginList;
            this.accountLabel = accountLabel;
            this.smsLabel = smsLabel;
            this.title = title;
            this.privacyAgreed = privacyAgreed;
            this.loginHint = loginHint;
        }

        /**
         * True when loginList has at least one section, even if that section has no items.
         */
        public boolean hasLogins() {
            return !loginList.sections.isEmpty();
        }

        /** The accounts to list: all but the current one. */
        public void setCurrent(Account current, ShareAccounts accounts) {
            this.current = current;
            this.accounts = accounts;
        }

        public void setShareLogins(List<ShareLogin> shareLogins) {
            this.shareLogins = shareLogins;
        }

        /**
         * refresh shows these on the one-tap button, and onButton prefills the mobile form from
         * oneTapMobile.
         */
        public void setOneTapInfo(String mobile, String operatorName, String phoneNumber) {
            oneTapMobile = mobile;
            oneTapOperator = operatorName;
        }
    }

    private final Activity activity;
    private final Data data;
    private final Listener listener;
    /**
     * When false, Data's own accounts are left out of the list; shared logins are listed either
     * way.
     */
    private final boolean accountsEnabled;
    /**
     * The type the open form was opened for, 0 until showForm runs. Only 14 sends submit to
     * onMobile2Login.
     */
    private int mobileType;

    public ShareLoginView(Activity activity, Data data, Listener listener, boolean accountsEnabled) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
        this.accountsEnabled = accountsEnabled;
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    /**
     * Every id here is wired to the same listener in show, so each needs a branch in onButton; the
     * last one, the one-tap button, is the one that reaches onButton's final else.
     */
    private static final int[] BUTTONS = {R.id.netease_mpay__title_close, R.id.netease_mpay__title_back,
            R.id.netease_mpay__login_register, R.id.netease_mpay__share_login_other, R.id.netease_mpay__login_privacy_rule,
            R.id.netease_mpay__login_service_rule, R.id.netease_mpay__login_related, R.id.netease_mpay__login,
            R.id.netease_mpay__login_submit, R.id.netease_mpay__login_one_key};

    public void show() {
        // Everything below looks up views in this layout, so it runs first.
        activity.setContentView(R.layout.netease_mpay__share_login);
        ((TextView) find(R.id.netease_mpay__title_text)).setText(data.title);
        ((TextView) find(R.id.netease_mpay__share_login_hint)).setText(data.loginHint);
        CheckBox agreement = (CheckBox) find(R.id.netease_mpay__login_agreement);
        // Set before the listener is attached, so restoring the saved state does not call
        // onPrivacyAgreed.
        agreement.setChecked(data.privacyAgreed);
        agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Kept in Data first, so agreed sees the new state whatever the listener does.
                data.privacyAgreed = checked;
                listener.onPrivacyAgreed(checked);
            }
        });
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(v.getId());
            }
        };
        for (int id : BUTTONS) {
            find(id).setOnClickListener(onClick);
        }
        // Fills the lists once the click wiring is done; later changes to Data need another
        // refresh.
        refresh();
    }

    /**
     * Maps a clicked id to its listener call. Submit is routed by mobileType: after showForm(14,
     * ...) it goes to onMobile2Login, and after showForm(1, ...) or showForm(7, ...) it goes to
     * onMobileLogin.
     */
    private void onButton(int id) {
        if (id == R.id.netease_mpay__title_close) {
            listener.onClose();
        } else if (id == R.id.netease_mpay__title_back) {
            // The title back button is routed to onRefresh.
            listener.onRefresh();
        } else if (id == R.id.netease_mpay__login_register) {
            listener.onRegister();
        } else if (id == R.id.netease_mpay__share_login_other) {
            listener.onOtherLogin();
        } else if (id == R.id.netease_mpay__login_privacy_rule) {
            listener.onPrivacyRule();
        } else if (id == R.id.netease_mpay__login_service_rule) {
            listener.onServiceRule();
        } else if (id == R.id.netease_mpay__login_related) {
            listener.onMobileRelated();
        } else if (id == R.id.netease_mpay__login) {
            // Both fields are trimmed through text; the callback's reset empties only the
            // password, so a failed attempt leaves the account as typed.
            listener.onPasswordLogin(text(R.id.netease_mpay__login_account), text(R.id.netease_mpay__login_password),
                    new LoginDialog.Callback() {
                        @Override
                        public void reset() {
                            ShareLoginView.this.reset();
                        }
                    });
        } else if (id == R.id.netease_mpay__login_submit && mobileType == 14) {
            listener.onMobile2Login(text(R.id.netease_mpay__login_mobile_number));
        } else if (id == R.id.netease_mpay__login_submit) {
            listener.onMobileLogin(text(R.id.netease_mpay__login_mobile_number));
        } else if (data.oneTapMobile == null) {
            listener.onOneTapLogin();
        } else {
            showForm(1, data.oneTapOperator);
            ((EditText) find(R.id.netease_mpay__login_mobile_number)).setText(data.oneTapMobile);
        }
    }

    /**
     * Trimmed text of a TextView; the form inputs are EditTexts, which are TextViews.
     */
    private String text(int id) {
        return ((TextView) find(id)).getText().toString().trim();
    }

    /** Whether the user agreed to the rules; if not, asks for it. */
    private boolean agreed() {
        // When false, the toast has already asked the user to agree first, so callers can simply
        // stop.
        if (!data.privacyAgreed) {
            listener.onToast(activity.getString(R.string.netease_mpay__share_login_agree_first));
        }
        return data.privacyAgreed;
    }

    /**
     * Rebuilds from Data: account rows after clearing them, then all type rows, then the one-tap
     * button. It can run many times, since rows are removed before being added, so they do not
     * pile up.
     */
    public void refresh() {
        clearAll();
        if (accountsEnabled && data.accounts != null) {
            for (Account account : data.accounts.accounts) {
                // Skips the current account by id; with no current account every one is listed.
                if (data.current == null || !account.id.equals(data.current.id)) {
                    addAccount(account);
                }
            }
        }
        // Shared logins are appended after the own accounts and get the same row, select and
        // remove handling.
        if (data.shareLogins != null) {
            for (ShareLogin login : data.shareLogins) {
                addAccount(login.toAccount());
            }
        }
        ViewGroup types = (ViewGroup) find(R.id.netease_mpay__share_login_types);
        types.removeAllViews();
        // Sections are flattened, in order, into one run of type rows.
        for (ShareLoginItem.Section section : data.loginList.sections) {
            for (ShareLoginItem item : section.items) {
                addType(types, item);
            }
        }
        Button oneTap = (Button) find(R.id.netease_mpay__login_one_key);
        // Shown when a number is already known or the listener says one-tap can be started; its
        // text is set only when the number is known, and otherwise the layout's text stays.
        oneTap.setVisibility(data.oneTapMobile != null || listener.canOneTap() ? View.VISIBLE : View.GONE);
        if (data.oneTapMobile != null) {
            oneTap.setText(activity.getString(R.string.netease_mpay__login_one_key, data.oneTapMobile, data.oneTapOperator));
        }
    }

    /**
     * Each row holds the account id, which selects the account once the user has agreed, and a
     * remove button behind a confirm dialog.
     */
    private void addAccount(final Account account) {
        LinearLayout row = new LinearLayout(activity);
        TextView name = new TextView(activity);
        name.setText(account.id);
        name.setPadding(0, 24, 0, 24);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreed()) {
                    listener.onSelectAccount(account);
                }
            }
        });
        // Zero width with weight 1 lets the name take the row's free space and leaves the remove
        // button its own width.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button remove = new Button(activity);
        remove.setText(R.string.netease_mpay__share_login_remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No title, a cancel button with a null action, and the close button shown.
                listener.showDialog(null, activity.getString(R.string.netease_mpay__share_login_remove_confirm, account.id),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // refresh follows the removal, so the rows are rebuilt from Data
                                // as the listener left it.
                                listener.onRemoveAccount(account);
                                refresh();
                            }
                        }, activity.getString(R.string.netease_mpay__cancel), null, true);
            }
        });
        row.addView(remove);
        ((ViewGroup) find(R.id.netease_mpay__share_login_accounts)).addView(row);
    }

    /**
     * One row per login type: the icon is loaded by code, the label is filled by onItemBind, and a
     * click handler routes by code.
     */
    private void addType(ViewGroup types, final ShareLoginItem item) {
        final LinearLayout row = new LinearLayout(activity);
        row.setPadding(0, 16, 0, 16);
        ImageView icon = new ImageView(activity);
        listener.onLoadIcon(icon, item.code);
        row.addView(icon, new LinearLayout.LayoutParams(48, 48));
        final TextView label = new TextView(activity);
        label.setPadding(16, 0, 0, 0);
        row.addView(label);
        listener.onItemBind(row, label, item);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without agreement nothing else happens, not even onItemClick.
                if (!agreed()) {
                    return;
                }
                listener.onItemClick(row, label, item);
                // Code 7 opens the password form under accountLabel, code 1 opens the mobile form
                // under the item's own label, and code 14 under smsLabel. Any other code, for
                // example 5, goes straight to onResultCode(5).
                if (item.code == 7) {
                    showForm(7, data.accountLabel);
                } else if (item.code == 1 || item.code == 14) {
                    showForm(item.code, item.code == 14 ? data.smsLabel : item.getLabel());
                } else {
                    listener.onResultCode(item.code);
                }
            }
        });
        types.addView(row);
    }

    /** Opens the form of a type over the list: the password form (7) or the mobile one (1, 14). */
    private void showForm(int type, String label) {
        // Set first, so a submit on this form is routed by the type just chosen.
        mobileType = type;
        ((TextView) find(R.id.netease_mpay__share_login_form_title)).setText(label);
        // Only two shapes: type 7 shows the password part and any other type the mobile part; the
        // form then replaces the list.
        find(R.id.netease_mpay__share_login_password).setVisibility(type == 7 ? View.VISIBLE : View.GONE);
        find(R.id.netease_mpay__share_login_mobile).setVisibility(type == 7 ? View.GONE : View.VISIBLE);
        find(R.id.netease_mpay__share_login_form).setVisibility(View.VISIBLE);
        find(R.id.netease_mpay__share_login_list).setVisibility(View.GONE);
    }

    /**
     * Leaves mobileType as it was; the next showForm sets it again.
     */
    public void hide() {
        find(R.id.netease_mpay__share_login_form).setVisibility(View.GONE);
        find(R.id.netease_mpay__share_login_list).setVisibility(View.VISIBLE);
    }

    /**
     * Reads the view state, so it only means something after show has set the layout.
     */
    public boolean isShowing() {
        return find(R.id.netease_mpay__share_login_form).getVisibility() == View.VISIBLE;
    }

    /**
     * Clears only the account rows; refresh clears the type rows itself.
     */
    public void clearAll() {
        ((ViewGroup) find(R.id.netease_mpay__share_login_accounts)).removeAllViews();
    }

    /** Empties the password, for another try. */
    public void reset() {
        ((EditText) find(R.id.netease_mpay__login_password)).setText("");
    }

    /** Opens the mobile login form: the account's login expired and it logs in by mobile. */
    public void showMobileFallback() {
        // Type 1 with the chooser's title, so submit goes to onMobileLogin.
        showForm(1, data.title);
    }

    /** Offers the one-tap login of the device's number. */
    public void showShareLogin(String mobile, String operatorName, String phoneNumber) {
        // Stores the number and operator, then rebuilds so the one-tap button shows them.
        data.setOneTapInfo(mobile, operatorName, phoneNumber);
        refresh();
    }
}
