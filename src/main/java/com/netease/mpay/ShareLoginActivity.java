/*
 * Runs the shared-account login screen: onCreate reads the intent parameters, loads the per-app
 * account store and server config, and builds the login list, exiting with an ExitResult when any
 * of these is missing or empty. showLoginView then either starts a single default login directly
 * or builds a ShareLoginView whose listener turns user actions into requests and LoginFlow
 * navigations. Results come back through resultListener, the LoginFlow callbacks and onResult.
 * Those paths either close the screen through closeWithResult or show the view again. The fields
 * set in onCreate (userData, config, serverConfig, loginList, shareAccounts) must exist before
 * showLoginView and any listener callback reads them.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.anti_addiction.AntiAddictionManager;
import com.netease.mpay.data.AccountStore;
import com.netease.mpay.data.common.LoginTypes;
import com.netease.mpay.data.dao.TrackerProvider;
import com.netease.mpay.data.dao.share.ShareLogin;
import com.netease.mpay.data.dao.share.ShareLoginCacheCleaner;
import com.netease.mpay.data.dao.share.ShareLoginHelper;
import com.netease.mpay.data.dao.share.ShareLoginRecordCleaner;
import com.netease.mpay.data.model.AccountUtils;
import com.netease.mpay.data.model.LoginConfig;
import com.netease.mpay.data.model.Session;
import com.netease.mpay.data.model.TrackingEvents;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.ExitResult;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.Mobile2LoginParams;
import com.netease.mpay.intent.MobileLoginParams;
import com.netease.mpay.intent.MobileRelatedLoginParams;
import com.netease.mpay.intent.ShareLoginParams;
import com.netease.mpay.server.ServerUtils;
import com.netease.mpay.server.response.CodeResponse;
import com.netease.mpay.server.response.ErrorResponse;
import com.netease.mpay.server.response.Mobile2LoginResponse;
import com.netease.mpay.server.response.MobileLoginResponse;
import com.netease.mpay.server.response.ServerConfig;
import com.netease.mpay.server.response.ShareLoginItem;
import com.netease.mpay.task.AccountRemoveRequest;
import com.netease.mpay.task.AutoLoginRequest;
import com.netease.mpay.task.CodeRequest;
import com.netease.mpay.task.LoginResultHandler;
import com.netease.mpay.task.Mobile2LoginRequest;
import com.netease.mpay.task.MobileLoginRequest;
import com.netease.mpay.task.OneTapRequest;
import com.netease.mpay.task.PasswordLoginRequest;
import com.netease.mpay.task.RuleLinks;
import com.netease.mpay.task.callback.ResponseCallback;
import com.netease.mpay.view.dialog.LoginDialog;
import com.netease.mpay.view.page.ShareLoginView;
import com.netease.mpay.view.widget.InputUtils;
import com.netease.mpay.widget.FeatureFlags;
import com.netease.mpay.widget.StatsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseLoginPresenter and wraps a FragmentActivity passed in, so activity, params and
 * helpers such as toast and setState are inherited; params is cast to ShareLoginParams throughout.
 */
public class ShareLoginActivity extends BaseLoginPresenter {

    /**
     * Created in onCreate once an app id is known and stays null if onCreate exits early;
     * isCurrentAccountChanged guards against that null.
     */
    private AccountStore userData;
    private LoginConfig config;
    /**
     * Snapshot of the current account taken in onCreate; closeWithResult compares it with the
     * stored one to decide whether to send a logout notice.
     */
    private com.netease.mpay.data.model.Account currentAccount;
    /**
     * Loaded only after the login list check passes; read by the view, by account removal, by
     * direct re-login and by the new-account test in onResult.
     */
    private com.netease.mpay.data.model.ShareAccounts shareAccounts;
    /**
     * Built from serverConfig in onCreate; findDefaultLogin reads its sections and grouping.
     */
    private ShareLoginItem.ShareLoginList loginList;
    /**
     * Assigned only when shareAccounts has an account list, so it can stay null; onRemoveAccount
     * edits this list in place.
     */
    private List<ShareLogin> shareLogins;
    /**
     * For the two ticket actions this holds a copy with ticket login forced on and a fixed set of
     * login types.
     */
    private ServerConfig serverConfig;

    private ShareLoginView loginView;
    /**
     * Orientation recorded at the last showLoginView and flipped in onConfigurationChanged, so
     * rotation can be detected without rebuilding viewData.
     */
    private boolean landscape = false;
    /**
     * Set by a one-tap result or by the preset in the intent, then passed to CodeRequest in
     * onMobileRelated.
     */
    private boolean mobileLoginFlag = false;
    /**
     * Rebuilt on every showLoginView; hasDefaultLogin treats null as having no default login.
     */
    private ShareLoginView.Data viewData = null;

    public ShareLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Every callback reads params, and several read serverConfig, userData or loginView. These are
     * filled in by onCreate and showLoginView, so the listener only works once the view has been
     * created.
     */
    private ShareLoginView.Listener viewListener = new ShareLoginView.Listener() {
        @Override
        public void onRegister() {
            // Registration opens with the user id and request code 8; its result returns through
            // the presenter's result handling, not through this listener.
            Navigator.navigate(activity, Navigator.Target.RegistrationActivity,
                    ((ShareLoginParams) params).getUserId(), null, 8);
        }

        @Override
        public void onResultCode(int loginCode) {
            handleResultCode(loginCode);
        }

        @Override
        public void onItemBind(View container, TextView labelText, final ShareLoginItem itemData) {
            itemData.bind(activity, ((ShareLoginParams) params).getAppId(), container, labelText);
        }

        @Override
        public void onLoadIcon(ImageView view, final int type) {
            // The icon comes from the server config's item for this login type and is loaded for
            // the current app id.
            serverConfig.getLoginItem(type).loadIcon(activity, ((ShareLoginParams) params).getAppId(), view);
        }

        @Override
        public void onRemoveAccount(com.netease.mpay.data.model.Account account) {
            // A null account is ignored, so nothing is cleared or removed.
            if (null==account) {
                return;
            }
            // Cached data and records for the account id are cleared for every removal, shared or
            // local.
            new ShareLoginCacheCleaner(activity).clear(account.id);
            new ShareLoginRecordCleaner(activity).clear(account.id);
            // A shared account is dropped from shareLogins by account id. Only the first match is
            // removed, and the break also stops the for-each before the changed list is iterated
            // again, which would otherwise throw ConcurrentModificationException.
            if (shareLogins != null && account.isShared) {
                for (ShareLogin shareLogin : shareLogins) {
                    if (TextUtils.equals(shareLogin.accountId, account.id)) {
                        shareLogins.remove(shareLogin);
                        break;
                    }
                }
            } else if (shareAccounts != null && shareAccounts.accounts != null) {
                shareAccounts.accounts.remove(account);
                new AccountRemoveRequest(activity, ((ShareLoginParams) params).getAppId(),
                        ((ShareLoginParams) params).getAccountId(), account, false).execute();
            }

            // The view is cleared only when both lists are null or empty. For example, removing
            // the last shared login while shareAccounts is null calls clearAll.
            if ((shareLogins == null || shareLogins.size() < 1) && (shareAccounts == null
                    || shareAccounts.accounts == null || shareAccounts.accounts.size() < 1)) {
                loginView.clearAll();
            }
        }

        @Override
        public void onMobileLogin(final String mobileNumber) {
            // A blank number is rejected with a toast before any request is made.
            if (InputUtils.isBlank(mobileNumber)) {
                toast(activity.getString(R.string.netease_mpay__login_input_mobile));
            } else {
                // On success the mobile login screen opens with the number and the server response
                // under request code 6; on failure the user only sees a toast and stays on this
                // screen.
                new MobileLoginRequest(activity, ((ShareLoginParams) params).getAppId(),
                        params.getConfig(),
                        mobileNumber, false, new ResponseCallback<MobileLoginResponse>() {
                    @Override
                    public void onSuccess(MobileLoginResponse response) {
                        Navigator.navigate(activity, Navigator.Target.MobileLoginActivity,
                                new MobileLoginParams(((ShareLoginParams) params).getUserId(), mobileNumber, null,
                                        MobileLoginParams.Mode.LOGIN, response), null, 6);
                    }

                    @Override
                    public void onError(ResponseCallback.ErrorKind error, String message) {
                        toast(message);
                    }
                }).execute();
            }
        }

        @Override
        public void showDialog(String title, String text,
                               DialogInterface.OnClickListener positive,
                               String negativeButtonText,
                               final DialogInterface.OnClickListener negative,
                               boolean isCloseBtnVisible) {
            // Dialogs requested by the view are shown through the presenter's dialog helper with
            // the same buttons and close-button visibility.
            getDialogHelper().show(title, text, positive, negativeButtonText, negative, isCloseBtnVisible);
        }

        @Override
        public void onPasswordLogin(String account, final String password,
                                    final LoginDialog.Callback callback) {
            // The do/while(false) lets each failed check show its toast and break out. The request
            // is sent only after the account is non-empty, well formed and the password is
            // non-empty, in that order.
            do {
                if (TextUtils.isEmpty(account)) {
                    toast(activity.getString(R.string.netease_mpay__login_err_no_input_account));
                    break;
                }

                if (!InputValidator.isValidAccount(account)) {
                    toast(InputValidator.getErrorMessage(activity, ((ShareLoginParams) params).getAppId(),
                            R.string.netease_mpay__login_err_format_template, 1));
                    break;
                }

                if (TextUtils.isEmpty(password)) {
                    toast(activity.getString(R.string.netease_mpay__login_input_login_password));
                    break;
                }

                // A successful password login closes the screen with a LoginResult. On error the
                // dialog callback is reset so the user can submit again.
                new PasswordLoginRequest(activity, ((ShareLoginParams) params).getAppId(),
                        ((ShareLoginParams) params).getAccountId(),
                        ((ShareLoginParams) params).getIsAutoLogin(), account, password,
                        new LoginResultHandler.Callback() {
                    @Override
                    public void onSuccess(String account, ErrorResponse error) {
                        closeWithResult(new LoginResult(account, error));
                    }

                    @Override
                    public void onError(ResponseCallback.ErrorKind errorKind, String message) {
                        toast(message);
                        callback.reset();
                    }
                }).execute();
            } while (false);
        }

        @Override
        public void onPrivacyAgreed(boolean agreed) {
            // The stored values are 1 for agreed and 2 for declined; isAgreedPrivacy reads them
            // back, and the session is saved at once so the choice persists.
            Session session = userData.getSessionStore().getSession();
            session.privacyState = agreed ? 1 : 2;
            userData.getSessionStore().saveSession(session);
            StatsTracker.getInstance().trackPage(activity, agreed ? "agree" : "disagree");
        }

        @Override
        public void onClose() {
            // Closing from the view finishes with code 1 rather than going through
            // closeWithResult, so no cancel statistic or logout check happens here.
            finishWithCode(1);
        }

        @Override
        public void onItemClick(View container, TextView labelText, final ShareLoginItem itemData) {
            itemData.click(activity, ((ShareLoginParams) params).getAppId(), container, labelText);
        }

        @Override
        public void onSelectAccount(com.netease.mpay.data.model.Account account) {
            // Shared accounts are used as given. A local account is looked up again by id so its
            // stored token is used; if the lookup returns null, loginWithAccount falls through to
            // the login-again toast.
            loginWithAccount(account.isShared ? account : userData.getAccountStore().findAccount(account.id), null);
        }

        @Override
        public void onToast(String msg) {
            toast(msg);
        }

        @Override
        public void onMobileRelated() {
            // The code request carries mobileLoginFlag from an earlier one-tap result. On success
            // it builds a MobileLoginResponse from the returned verify data and opens the
            // related-account screen with request code 1.
            new CodeRequest(activity, ((ShareLoginParams) params).getAppId(),
                    ((ShareLoginParams) params).getAccountId(),
                    ((ShareLoginParams) params).getIsAutoLogin(), mobileLoginFlag,
                    5, new CodeRequest.Callback() {
                @Override
                public void onSuccess(CodeResponse codeResponse) {
                    MobileLoginResponse response = new MobileLoginResponse(codeResponse.verifyData,
                            true, true);
                    Navigator.navigate(activity, Navigator.Target.MobileRelatedLoginActivity,
                            new MobileRelatedLoginParams(new MobileLoginParams(
                                    ((ShareLoginParams) params).getUserId(), codeResponse.mobile, null,
                                    MobileLoginParams.Mode.LOGIN, response),
                                    codeResponse.relatedAccount, codeResponse.relatedName,
                                    codeResponse.relatedExtra), null, 1);
                }

                @Override
                public void onError(ResponseCallback.ErrorKind error, String message) {
                    // A plain error shows a toast and refreshes the view; a server error with a
                    // response body goes to handleLoginError instead.
                    toast(message);
                    loginView.refresh();
                }

                @Override
                public void onServerError(String message, ErrorResponse response) {
                    handleLoginError(message, response);
                }
            }).execute();
        }

        @Override
        public void onMobile2Login(final String mobileNumber) {
            // Same pattern as onMobileLogin, but it uses the account id instead of the config and
            // opens the second mobile login screen with request code 6.
            if (InputUtils.isBlank(mobileNumber)) {
                toast(activity.getString(R.string.netease_mpay__login_input_mobile));
            } else {
                new Mobile2LoginRequest(activity, ((ShareLoginParams) params).getAppId(),
                        ((ShareLoginParams) params).getAccountId(),
                        mobileNumber, false, new ResponseCallback<Mobile2LoginResponse>() {
                    @Override
                    public void onSuccess(Mobile2LoginResponse response) {
                        Navigator.navigate(activity, Navigator.Target.Mobile2LoginActivity,
                                new Mobile2LoginParams(((ShareLoginParams) params).getUserId(), mobileNumber,
                                        null, MobileLoginParams.Mode.LOGIN, response), null, 6);
                    }

                    @Override
                    public void onError(ResponseCallback.ErrorKind error, String message) {
                        toast(message);
                    }
                }).execute();
            }
        }

        @Override
        public void onOpenRule(String url) {
            openUrl(url);
            StatsTracker.getInstance().trackPage(activity, "other_rule");
        }

        @Override
        public boolean canOneTap() {
            // Asks OneTapRequest whether one-tap login can be offered for this app id.
            return OneTapRequest.isAvailable(activity, ((ShareLoginParams) params).getAppId());
        }

        @Override
        public void onRefresh() {
            loginView.hide();
        }

        @Override
        public void onOtherLogin() {
            // Choosing another login method closes with a CancelResult, which closeWithResult
            // counts as a cancel.
            closeWithResult(new CancelResult());
        }

        @Override
        public void onOneTapLogin() {
            // One-tap runs with the fixed argument 5 and two false flags; its result is handled in
            // onResult below.
            new OneTapRequest(activity, ((ShareLoginParams) params).getAppId(), 5,
                    new OneTapRequest.Callback() {
                        @Override
                        public void onResult(boolean mobileLoginFlag, String mobileNumber, String trackingToken) {
                            // The parameter shadows the field of the same name, so the field is
                            // reached through ShareLoginActivity.this.
                            ShareLoginActivity.this.mobileLoginFlag = mobileLoginFlag;
                            TrackingEvents.Entry entry = new TrackerProvider(activity).getRegistry()
                                    .findEntry(trackingToken);
                            // The one-tap panel needs a number, a tracking token and a matching
                            // registry entry. If any is missing the user gets a toast and the view
                            // is left as it was.
                            if (TextUtils.isEmpty(mobileNumber) || TextUtils.isEmpty(trackingToken) || entry == null) {
                                toast(activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
                                return;
                            }
                            loginView.showShareLogin(mobileNumber, entry.operatorName, entry.phoneNumber);
                        }
                    }).start(false, false);
        }

        @Override
        public void onPrivacyRule() {
            openRule(RuleLinks.Type.GLOBAL_PRIVACY_RULE);
            StatsTracker.getInstance().trackPage(activity, "privacy_rule");
        }

        @Override
        public void onServiceRule() {
            openRule(RuleLinks.Type.MOBILE_SERVICE_RULE);
            StatsTracker.getInstance().trackPage(activity, "service_rule");
        }
    };

    /**
     * A stored state of 1 means agreed and 2 means declined. Any other value, such as a session
     * where the user never chose, falls back to the config's agreedByDefault.
     */
    private boolean isAgreedPrivacy() {
        int state = userData.getSessionStore().getSession().privacyState;
        if (1 == state)
            return true;
        else if (2 == state)
            return false;
        else
            return userData.getSessionStore().getConfig().agreedByDefault;
    }

    /**
     * Used by handleResultCode and the two-argument loginWithAccount: an ErrorResult is only shown
     * as a toast, and every other result is passed to handleActivityResult.
     */
    private LoginFlow.ResultListener resultListener = new LoginFlow.ResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
            if (result instanceof ErrorResult) {
                toast(((ErrorResult) result).message);
            } else
                handleActivityResult(requestCode, resultCode, data, result);
        }
    };

    private boolean hasDefaultLogin() {
        // True only when a view model exists, has logins and findDefaultLogin picks an item,
        // meaning the screen opened straight into one login method.
        return viewData != null && viewData.hasLogins() && findDefaultLogin() != null;
    }

    private boolean isCurrentAccountChanged() {
        // Without a valid, logged-in snapshot that has an id and a token there is nothing to
        // compare, so this reports no change.
        if (currentAccount == null || !currentAccount.valid || !currentAccount.loggedIn ||
                currentAccount.id == null || currentAccount.token == null)
            return false;

        AccountStore store = userData;
        if (null == store)
            return false;

        com.netease.mpay.data.model.Account current = store.getAccountStore()
                .findCurrentAccount(((ShareLoginParams) params).getAccountId());
        // If the stored current account is now missing, invalid, logged out or lacks an id or
        // token, the account counts as changed.
        if (current == null || !current.valid || !current.loggedIn || current.id == null || current.token == null)
            return true;
        // Otherwise both id and token must match. For example, the same id with a refreshed token
        // counts as changed.
        return !currentAccount.id.equals(current.id) || !currentAccount.token.equals(current.token);
    }

    private void showLoginView() {
        // The view is not built if the host is already finishing.
        if (isFinishing()) {
            return;
        }

        landscape = Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration()
                .orientation;
        boolean privacyState = isAgreedPrivacy();
        String loginHint = userData.getSessionStore().getConfig().loginHint;
        // Labels come from server login items 7 and 14 and login title 1, together with the
        // privacy state and login hint from the session config.
        viewData = new ShareLoginView.Data(loginList,
                serverConfig.getLoginItem(7).getLabel(),
                serverConfig.getLoginItem(14).getLabel(),
                serverConfig.getLoginTitle(1).getText(activity), privacyState, loginHint);

        // The two "other login" actions skip the current account, shared logins, the one-tap
        // preset and the default-login shortcut, so the plain list is shown.
        boolean skipCachedLogin = ShareLoginParams.Action.SCAN_CODE_OTHER_LOGIN == ((ShareLoginParams) params).action ||
                ShareLoginParams.Action.GET_USER_TICKET_OTHER_LOGIN == ((ShareLoginParams) params).action;
        if (!skipCachedLogin) {
            viewData.setCurrent(userData.getAccountStore().findActiveAccount(((ShareLoginParams) params).getAccountId()),
                    shareAccounts);
            List<ShareLogin> allLogins = ShareLoginHelper.loadShareLogins(activity, ((ShareLoginParams) params).getAppId());
            Logger.debug("ShareLogin: getPreFilteredShareLogins: " + allLogins.toString());
            // Shared logins are filtered against the keys of the local share accounts. When there
            // are none, shareLogins keeps its previous value, which is null on the first call.
            if (shareAccounts != null && shareAccounts.accounts != null)
                shareLogins = ShareLoginHelper.filterLogins(allLogins,
                        ShareLoginHelper.toKeys(shareAccounts.accounts));
            viewData.setShareLogins(shareLogins);
            ShareLoginParams shareParams = (ShareLoginParams) params;
            // Preset one-tap data is used only when both mobile and tracking token are present and
            // the registry knows the token; only then is its mobileLoginFlag copied.
            if (shareParams.preset != null && !TextUtils.isEmpty(shareParams.preset.mobile) &&
                    !TextUtils.isEmpty(shareParams.preset.trackingToken)) {
                TrackingEvents.Entry entry = new TrackerProvider(activity).getRegistry()
                        .findEntry(shareParams.preset.trackingToken);
                if (entry != null) {
                    mobileLoginFlag = shareParams.preset.mobileLoginFlag;
                    viewData.setOneTapInfo(shareParams.preset.mobile, entry.operatorName, entry.phoneNumber);
                }
            }
            // When a default login starts here, no view is created and loginView stays null.
            // onResult later calls showLoginView when the loginView field is null.
            if (viewData.hasLogins() && tryShowCachedLogin())
                return;
        }
        loginView = new ShareLoginView(activity, viewData, viewListener, buildViewParams(config));
        loginView.show();

        // Direct re-login shows the view, sets state 4 and logs in with the account matching
        // lastAccountId, or with the first share account when there is no id or it is not stored.
        if (ShareLoginParams.Action.DIRECT_RE_LOGIN == ((ShareLoginParams) params).action) {
            setState(4);
            com.netease.mpay.data.model.Account account = TextUtils.isEmpty(
                    shareAccounts.lastAccountId) ? null :
                    userData.getAccountStore().findAccount(shareAccounts.lastAccountId);
            loginWithAccount(account == null ? shareAccounts.accounts.get(0) : account, null);
        }

        // A pending request is consumed once: result code 24 is started and the flag is cleared,
        // so later calls to showLoginView do not repeat it.
        if (SessionState.getInstance().pending.isActive()) {
            handleResultCode(24);
            SessionState.getInstance().pending.setActive(false);
        }
    }

    private void reloadLogin() {
        showLoginView();
    }

    private void handleResultCode(int resultCode) {
        // Code 10001 only resets the view. Any other code starts a LoginFlow request with request
        // code 6, and its result goes to resultListener.
        if (10001 == resultCode) {
            loginView.reset();
            return;
        }

        LoginFlow.Request req = new LoginFlow.Request(resultCode, true, false);
        LoginFlow.getInstance().start(activity, ((ShareLoginParams) params).getUserId(), req, 6, resultListener);
    }

    /**
     * Used when the account has a token. An AutoLoginRequest is sent, and a success continues in
     * LoginFlow with request code 4, whose result goes straight to handleActivityResult, so an
     * ErrorResult is not turned into a toast first as in resultListener.
     */
    private void loginWithAccount(final com.netease.mpay.data.model.Account account) {
        LoginResultHandler.Callback resultCallback = new LoginResultHandler.Callback() {
            @Override
            public void onSuccess(String accountId, ErrorResponse errResp) {
                LoginFlow.getInstance().start(activity, ((ShareLoginParams) params).getUserId(), accountId,
                        errResp, null, 4, new LoginFlow.ResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
                        handleActivityResult(requestCode, resultCode, data, result);
                    }
                });
            }

            @Override
            public void onError(ResponseCallback.ErrorKind errorKind, final String errorStr) {
                // After the error flow completes, the token is reloaded from the store. A retry
                // happens only when the login type is supported and the store has no token. Since
                // the token was just set to null, the retry skips the auto-login branch, so it
                // cannot loop back here.
                LoginFlow.Callback callback = new LoginFlow.Callback() {
                    @Override
                    public void onComplete() {
                        com.netease.mpay.data.model.Account latest = userData.getAccountStore().findAccount(account.id);
                        // The account's token is replaced with the latest stored one, or null when
                        // that is missing or empty, before deciding whether to retry.
                        account.token = latest != null && !TextUtils.isEmpty(latest.token) ? latest.token : null;
                        if (serverConfig != null && serverConfig.isSupported(activity, account.loginType) &&
                                (null == latest || TextUtils.isEmpty(latest.token))) {
                            loginWithAccount(account, errorStr);
                        } else {
                            toast(errorStr);
                        }
                    }
                };
                LoginFlow.getInstance().start(activity, ((ShareLoginParams) params).getUserId(), errorKind, account,
                        null, 4, callback);
            }
        };

        AutoLoginRequest.Callback callback = new AutoLoginRequest.Callback() {
            @Override
            public void onSuccess() {
                // When auto-login succeeds, a flow is started with the restore token and request
                // code 12.
                LoginFlow.getInstance().start(activity, ((ShareLoginParams) params).getRestoreToken(), true,
                        null,
                        new Navigator.Extra(true), 12);
            }
        };
        new AutoLoginRequest(activity, ((ShareLoginParams) params).getAppId(), ((ShareLoginParams) params).getAccountId(),
                account, true, resultCallback, callback).execute();
    }

    /**
     * The checks run in order: any token leads to auto-login; an expired mobile-channel account
     * gets a toast and the mobile fallback; a supported login type starts a LoginFlow request
     * carrying errMsg; anything else, including a null account, gets a login-again toast.
     */
    private void loginWithAccount(com.netease.mpay.data.model.Account account, String errMsg) {
        if (account != null && account.token != null) {
            loginWithAccount(account);
            return;
        }

        if (account != null && AccountUtils.isExpired(account) && LoginTypes.isMobileChannel(account.loginType)) {
            toast(activity.getString(R.string.netease_mpay__err_login_expired_and_login_by_mobile));
            loginView.showMobileFallback();
            return;
        }

        if (account != null && serverConfig != null && serverConfig.isSupported(activity, account.loginType)) {
            // At this point the token is always null, so the third argument is false.
            LoginFlow.Request req = new LoginFlow.Request(account.loginType, false,
                    !TextUtils.isEmpty(account.token)).withAccount(account).withMessage(errMsg);
            LoginFlow.getInstance().start(activity, ((ShareLoginParams) params).getUserId(), req, 6, resultListener);
            return;
        }

        toast(activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
    }

    private void closeWithResult(ActivityResult result) {
        // The logout notice uses the snapshot id and runs before the result is delivered, so the
        // caller learns of the logout first.
        if (((ShareLoginParams) params).logoutListener != null && isCurrentAccountChanged()) {
            ((ShareLoginParams) params).logoutListener.onLogout(currentAccount.id, false);
        }
        if (result instanceof CancelResult) {
            StatsTracker.trackLoginFinish(activity, ((ShareLoginParams) params).getAppId(), null, "cancel");
        }
        ((ShareLoginParams) params).deliver(activity, result);
        // The pending flag is cleared on every close so a later screen does not start code 24
        // again.
        SessionState.getInstance().pending.setActive(false);
    }

    /**
     * Factory that parseIntent calls; a subclass can override it to supply its own parameter type.
     */
    protected ShareLoginParams createParams(Intent intent) {
        return new ShareLoginParams(intent);
    }

    @Override
    protected BaseIntentParams parseIntent(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every break in this do/while(false) ends with an ExitResult. It breaks when there is no
        // logout listener or app id, when a switch is followed by automatic logout, or when the
        // login list has no items.
        do {
            ShareLoginParams shareParams = (ShareLoginParams) params;
            if (shareParams.logoutListener == null || shareParams.getAppId() == null) {
                break;
            }
            userData = new AccountStore(activity, shareParams.getAppId());
            config = userData.getSessionStore().getConfig();
            // A switch makes the found account active and reports its logout. With autoLogout the
            // notice is sent with true and the screen exits; otherwise it is sent with false and
            // setup continues.
            if (ShareLoginParams.Action.SWITCH_ACCOUNT == shareParams.action) {
                com.netease.mpay.data.model.Account activeAccount = userData.getAccountStore()
                        .findActiveAccount(shareParams.getAccountId());
                if (activeAccount != null && !TextUtils.isEmpty(activeAccount.id)) {
                    userData.getAccountStore().setActiveAccount(activeAccount.id, shareParams.getAccountId());
                    if (shareParams.logoutListener != null) {
                        if (config.autoLogout) {
                            shareParams.logoutListener.onLogout(activeAccount.id, true);
                            break;
                        } else {
                            shareParams.logoutListener.onLogout(activeAccount.id, false);
                        }
                    }
                }
            }
            // Taken after any switch, so the snapshot reflects the newly active account.
            currentAccount = userData.getAccountStore().findCurrentAccount(shareParams.getAccountId());
            serverConfig = ServerConfig.load(activity, shareParams.getAppId());
            // Ticket actions work on the object returned by copy() rather than the loaded config,
            // turn ticket login on and restrict the login types to 1, 7, 24 and 25.
            if (ShareLoginParams.Action.GET_USER_TICKET_LOGIN == shareParams.action ||
                    ShareLoginParams.Action.GET_USER_TICKET_OTHER_LOGIN == shareParams.action) {
                serverConfig = serverConfig.copy();
                serverConfig.ticketLogin = true;
                serverConfig.setLoginTypes(new ArrayList<Integer>(){
                    {
                        add(1);
                        add(7);
                        add(24);
                        add(25);
                    }
                });
            }
            // Accounts are listed unless accountMode is 1.
            boolean accountEnabled = 1 != config.accountMode;
            loginList = serverConfig.buildLoginList(activity, accountEnabled);
            try {
                // The try block guards against a list whose first section has null items; such a
                // list ends the screen as an empty one does.
                if (loginList.sections == null || loginList.sections.isEmpty() || loginList.sections.get(0).items.isEmpty()) {
                    break;
                }
            } catch (Exception e) {
                break;
            }

            // Share accounts are loaded only after the list check, just before the view is shown
            // and the intent message is toasted.
            shareAccounts = userData.getAccountStore().loadShareAccounts();
            reloadLogin();
            if (!TextUtils.isEmpty(shareParams.message))
                toast(shareParams.message);
            return;
        } while (false);
        new ExitResult().deliver(activity);
    }

    private ShareLoginItem findDefaultLogin() {
        // A default login is picked only when config.loginType is 2, there is no current account,
        // the list is ungrouped, and there is exactly one section with exactly one item whose code
        // is available.
        if (config.loginType != 2) {
            return null;
        }
        if (currentAccount == null && !loginList.grouped && loginList.sections.size() == 1) {
            ArrayList<ShareLoginItem> sectionItems = loginList.sections.get(0).items;
            if (sectionItems.size() == 1) {
                ShareLoginItem item = sectionItems.get(0);
                if (item != null && LoginTypes.isAvailable(item.code)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding happens only when a view was already shown and the orientation really
        // changed; the view is laid out again, and what the screen started on opening (a direct
        // re-login, a default login, a pending request) is not started again.
        if (null != loginView &&
                landscape != (Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation)) {
            landscape = !landscape;
            loginView.show();
        }
    }

    public boolean tryShowCachedLogin() {
        // A chosen default item starts its flow through handleResultCode, so the caller skips
        // building the view.
        ShareLoginItem item = findDefaultLogin();
        if (item != null) {
            handleResultCode(item.code);
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back first hides a showing view; only a second press, or one with no view, closes with a
        // cancel. It always reports the press as handled.
        if (loginView != null && loginView.isShowing()) {
            loginView.hide();
        } else {
            closeWithResult(new CancelResult());
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Before teardown, the pending login stored for this restore token is cleared when a
        // logout listener is set and a pending login exists.
        if (((ShareLoginParams) params).logoutListener != null && LoginFlow.getInstance().pendingLogin != null) {
            LoginFlow.getInstance().pendingLogin.clear(((ShareLoginParams) params).restoreToken);
        }
        super.onDestroy();
    }

    @Override
    protected void onResult(ActivityResult result) {
        // Every result except two closes the screen through the final closeWithResult. The first
        // exception is a LoginResult in ticket mode that ends in the fallback. The second is an
        // error or other result that falls back to the view when there is no default login.
        do {
            if (result instanceof LoginResult) {
                LoginResult loginResult = (LoginResult) result;
                // In ticket mode with the flag enabled, a non-auto login with code -1 makes the
                // account active in a separate store instance and shows the fallback without
                // closing.
                if (serverConfig.ticketLogin &&
                        FeatureFlags.isEnabled() &&
                        !((ShareLoginParams) params).autoLogin &&
                        -1 == loginResult.code) {
                    AccountStore userData = new AccountStore(activity, ((ShareLoginParams) params).getAppId());
                    userData.getAccountStore().setActiveAccount(loginResult.account,
                            ((ShareLoginParams) params).getAccountId());
                    showFallback();
                    break;
                }

                // Only non-password logins that need anti-addiction are recorded, and only for
                // accounts not already in the share list.
                if (loginResult.needAntiAddiction && !loginResult.passwordLogin) {
                    // only accounts not already in the share list are recorded
                    boolean isNewAccount = true;
                    if (shareAccounts != null && shareAccounts.accounts != null) {
                        for (com.netease.mpay.data.model.Account account : shareAccounts.accounts) {
                            if (TextUtils.equals(loginResult.account, account.id)) {
                                isNewAccount = false;
                                break;
                            }
                        }
                    }
                    if (isNewAccount) {
                        AntiAddictionManager.getInstance().recordLogin(loginResult.account,
                                ServerUtils.toCode(loginResult.code));
                    }
                }
            } else if (!(result instanceof CancelResult)) {
                if (result instanceof ErrorResult) {
                    ErrorResult errResult = (ErrorResult) result;
                    // With a default login there is no list to return to, so an error that does
                    // not allow retry closes the screen with that error.
                    if (hasDefaultLogin() && !errResult.retry) {
                        closeWithResult(result);
                        break;
                    }
                    // A retryable error rebuilds the view first; in both cases the state goes back
                    // to 0 and the message is shown.
                    if (errResult.retry) {
                        showLoginView();
                    }
                    setState(0);
                    toast(errResult.message);
                    break;
                }
                // Any other non-cancel result closes the screen when it opened on a default login;
                // otherwise the view is created if needed and the screen stays open at state 0.
                if (hasDefaultLogin()) {
                    closeWithResult(result);
                    break;
                }
                if (loginView == null) {
                    showLoginView();
                }
                setState(0);
                break;
            }
            closeWithResult(result);
        } while (false);
    }
}
