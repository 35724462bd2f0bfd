package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.netease.mpay.e.LoginTask;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.CancelledResult;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.data.model.LoginConfig;
import com.netease.mpay.server.response.Coupon;
import com.netease.mpay.server.response.ErrorResponse;
import com.netease.mpay.server.response.RuleInfo;
import com.netease.mpay.storage.config.SdkSettings;
import com.netease.mpay.storage.model.AccountData;
import com.netease.mpay.task.RuleType;
import com.netease.mpay.task.callback.ResponseCallback;
import com.netease.mpay.view.widget.PhoneValidator;

/**
 * The base of the login screens. A result from a screen this one opened goes through
 * handleActivityResult, handleIntent and onResult; by default any answer but a cancel ends this
 * screen with it, and a cancel leaves it open.
 */
public abstract class BaseLoginPresenter extends BaseActivity<BaseIntentParams> {
    public BaseLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        handleActivityResult(requestCode, resultCode, data, result);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        if (result != null) {
            handleIntent(result);
        }
    }

    protected void handleIntent(ActivityResult result) {
        onResult(result);
    }

    protected void onResult(ActivityResult result) {
        if (!(result instanceof CancelledResult)) {
            result.applyTo(activity);
        }
    }

    @Override
    public boolean onBackPressed() {
        closePage();
        return true;
    }

    public void onSwitchAccount() {
        closePage();
    }

    protected void closePage() {
        new CancelledResult().applyTo(activity);
    }

    protected void goBack() {
        onBackPressed();
    }

    /**
     * Shows a server error; a network error with a retry asks whether to try again.
     */
    protected void handleError(ResponseCallback.ErrorKind kind, String error, DialogInterface.OnClickListener retry) {
        if (kind == ResponseCallback.ErrorKind.ERR_RETRY && retry != null) {
            getAlertDialogs().showConfirm(error, activity.getString(R.string.netease_mpay__retry), retry,
                    activity.getString(R.string.netease_mpay__cancel), null, false);
        } else {
            toast(error);
        }
    }

    /**
     * Ends the screen and asks its opener for the login of another mode (1 the default login).
     */
    protected void switchLoginMode(int mode) {
        finishWithCode(mode);
    }

    /**
     * The number to offer on a mobile page: the latest stored account's, if it is a mobile number.
     */
    protected String createAccountInfo(AccountData accounts) {
        if (accounts.items.isEmpty()) {
            return null;
        }
        AccountRecord latest = accounts.items.get(accounts.items.size() - 1);
        return PhoneValidator.isInvalid(latest.accountName) ? null : latest.accountName;
    }

    /**
     * Shows a rule the server asks the user to read.
     */
    protected void showRule(String title, RuleInfo rule) {
        getDialogHelper().show(title, rule.content, null, null, null, true);
    }

    /**
     * Opens a rule's page on the mpay server.
     */
    protected void openRuleLink(String title) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(SdkSettings.current.getServerUrl(activity) + "rule?name=" + Uri.encode(title))));
    }

    protected void openRule(RuleType.Kind kind) {
        openRuleLink(kind.name());
    }

    protected void openUrl(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Whether an account and password may be sent: an empty account, an account of the wrong form
     * or an empty password shows its message instead.
     */
    protected boolean checkAccountInput(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            toast(activity.getString(R.string.netease_mpay__login_err_no_input_account));
            return false;
        }
        if (!AccountValidator.isValid(username)) {
            toast(AccountValidator.formatError(activity, params.getGameId(),
                    R.string.netease_mpay__login_err_format_template, 1));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            toast(activity.getString(R.string.netease_mpay__login_input_login_password));
            return false;
        }
        return true;
    }

    /** The answer of a login call of a page: its LoginResult, or the server's message while the page stays. */
    protected LoginTask.Callback loginAnswer() {
        return new LoginTask.Callback() {
            @Override
            public void onError(ResponseCallback.ErrorKind kind, String msg) {
                toast(msg);
            }

            @Override
            public void onSuccess(String sessionId, Coupon coupon) {
                handleIntent(new LoginResult(sessionId, coupon));
            }
        };
    }

    /** A login the server refused. */
    protected void handleLoginError(String message, ErrorResponse response) {
        toast(message);
    }

    /** The state of the screen: 4 while a login runs, when the screen is hidden; 0 shown. */
    protected void setState(int state) {
        activity.getWindow().getDecorView().setVisibility(state == 4 ? View.INVISIBLE : View.VISIBLE);
    }

    /** A login that gave no ticket: the screen shows again, for another login. */
    protected void showFallback() {
        setState(0);
    }

    /** Whether the login view lists the stored accounts (accountMode 1: no accounts). */
    protected boolean buildViewParams(LoginConfig config) {
        return config.accountMode != 1;
    }
}
