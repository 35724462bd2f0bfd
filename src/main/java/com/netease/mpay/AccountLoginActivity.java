/*
 * Runs the account login screen. onCreate loads the account store and login configs for the game
 * id, then builds an AccountLoginView whose listener sends each user action (password login,
 * registration, third-party channel login, mobile number check, switch account) to a task or
 * another screen. Logins that succeed come back through handleIntent, which hands them to
 * loginWithUser. That method either reports to the params callback with a tip view or returns the
 * result through the params. In login mode, back and switch-account both go to
 * loginWithUser(null), which falls back to the last stored session. dataManager is set in
 * onCreate, so onCreate must run before any of these paths.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.d.AccountStore;
import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.d.b.SessionRecord;
import com.netease.mpay.e.AccountLoginTask;
import com.netease.mpay.e.LoginTask;
import com.netease.mpay.e.MobileCheckTask;
import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.EmptyLoginResult;
import com.netease.mpay.intent.LoginIntentParams;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.MobileLoginParams;
import com.netease.mpay.server.response.Coupon;
import com.netease.mpay.server.response.LoginConfig;
import com.netease.mpay.server.response.LoginConfigs;
import com.netease.mpay.server.response.MobileCheckResponse;
import com.netease.mpay.server.response.ProviderConfig;
import com.netease.mpay.view.a.AccountLoginView;
import com.netease.mpay.view.b.AccountPanel;
import com.netease.mpay.view.widget.LoginTipView;
import com.netease.mpay.view.widget.MobileNumberInput;
import com.netease.mpay.widget.NetworkUtils;

import java.util.ArrayList;

public class AccountLoginActivity extends BaseLoginPresenter {
    public AccountLoginActivity(final FragmentActivity activity) {
        super(activity);
    }

    protected LoginIntentParams createLoginArgs(Intent args) {
        return new LoginIntentParams(args);
    }

    private LoginConfigs configManager;

    private AccountStore dataManager;

    private AccountLoginView loginView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LoginIntentParams loginParams = (LoginIntentParams) params;

        dataManager = new AccountStore(activity, loginParams.getGameId());

        configManager = LoginConfigs.get(activity, loginParams.getGameId());

        // thirdParties stays null unless config 7 has third-party login enabled and carries
        // channel info. The view is then given null instead of a list.
        LoginConfig cfg = configManager.getConfig(7);
        ArrayList thirdParties = null;
        if (cfg.thirdPartyEnabled) {
            if (cfg.thirdPartyInfo != null) {
                thirdParties = cfg.thirdPartyInfo.channels;
            }
        }
        loginView = new AccountLoginView(activity, new AccountLoginView.Config(configManager.getProviders(activity),
                thirdParties), new AccountLoginView.Listener() {

            @Override
            public String getProviderName(int index) {
                return configManager.getProvider(index).getName(activity);
            }

            @Override
            public boolean isBackEnabled() {
                // The view is always told back is disabled; the hardware back key is handled
                // separately in onBackPressed.
                return false;
            }

            @Override
            public void onMessage(String err) {
                toast(err);
            }

            @Override
            public void onRegister() {
                Navigator.launch(activity, Navigator.Target.RegistrationActivity,
                        loginParams.copyArgs(), null, 8);
            }

            @Override
            public void onAccountLogin(String username, String password, final AccountPanel.LoginCallback login) {
                // Bad input stops here, before any network task starts.
                if (!checkAccountInput(username, password)) {
                    return;
                }

                new AccountLoginTask(activity, loginParams.getGameId(), loginParams
                        .getUid(), loginParams.getLoginExtras(), username, password,
                        new LoginTask.Callback() {
                            @Override
                            public void onError(ResponseCallback.ErrorKind kind, String msg) {
                                // A failed login shows the server message and tells the panel the
                                // attempt failed.
                                toast(msg);
                                login.onFailed();
                            }

                            @Override
                            public void onSuccess(String sessionId, Coupon coupon) {
                                // A successful login goes through handleIntent, which sees a
                                // LoginResult and passes it to loginWithUser.
                                handleIntent(new LoginResult(
                                        sessionId, coupon));
                            }
                        }).execute();
            }

            @Override
            public void onBindProvider(View header, TextView forgetPassword,
                          ProviderConfig providerConfiguration) {
                providerConfiguration.bind(activity, loginParams.getGameId(), header,
                        forgetPassword);
            }

            @Override
            public void onThirdPartyLogin(int index) {
                // The channel login is launched with request code 10 only when the network is up;
                // otherwise only a toast is shown.
                if (NetworkUtils.isAvailable(activity)) {
                    ChannelLoginLauncher.getInstance().login(activity, loginParams.copyArgs(), index, 10);
                } else {
                    toast(activity
                            .getString(R.string.netease_mpay__network_err_server_read));
                }
            }

            @Override
            public void onDefaultLogin() {
                switchLoginMode(1);
            }

            @Override
            public void onMobileLogin(final String account) {
                // Malformed numbers are rejected locally, so no check request is sent for them.
                if (MobileNumberInput.isInvalid(account)) {
                    toast(activity
                            .getString(R.string.netease_mpay__login_input_mobile));
                    return;
                }
                new MobileCheckTask(activity,
                        loginParams.getGameId(), loginParams.getUid(),
                        account, true, new ResponseCallback<MobileCheckResponse>() {
                    @Override
                    public void onError(ResponseCallback.ErrorKind kind, String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onSuccess(MobileCheckResponse response) {
                        // The mobile login screen opens in LOGIN mode with request code 9 and
                        // receives the check response, so it does not need to query the number
                        // again.
                        Navigator.launch(activity,
                                Navigator.Target.MobileLoginActivity,
                                new MobileLoginParams(loginParams.copyArgs(), account, null,
                                        MobileLoginParams.Mode.LOGIN,
                                        response),
                                null, 9);
                    }
                }).execute();
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onSwitchAccountClick() {
                onSwitchAccount();
            }

            @Override
            public void onReset() {
                loginView.reset();
            }
        });
        loginView.show();
    }

    @Override
    protected void handleIntent(ActivityResult result) {
        // A LoginResult is always accepted. An EmptyLoginResult is accepted only in login mode,
        // where it becomes loginWithUser(null) and tries the last session. For example, an
        // EmptyLoginResult with isLogin false goes to super.handleIntent, as does any other result
        // type.
        LoginResult loginResult = null;
        boolean valid = false;
        if (result instanceof LoginResult) {
            loginResult = (LoginResult) result;
            valid = true;
        } else if (result instanceof EmptyLoginResult) {
            if (((LoginIntentParams) params).isLogin) {
                valid = true;
            }
        }

        if (valid) {
            loginWithUser(loginResult);
        }else {
            super.handleIntent(result);
        }
    }

    /**
     * A null result means "use the last session". That needs a stored session id plus the current
     * uid's account, with auto-login enabled and a non-empty token. If any of these is missing, an
     * EmptyLoginResult is returned.
     */
    private void loginWithUser(LoginResult result) {
        LoginIntentParams loginParams = (LoginIntentParams) params;
        if (result == null) {
            SessionRecord lastPlayed = dataManager.getSessions().getLatest();
            AccountRecord lastAccount = dataManager
                    .getAccounts().getByUid(
                            loginParams.getUid());
            if (lastPlayed != null && !TextUtils.isEmpty(lastPlayed.sessionId)
                    && lastAccount != null
                    && lastAccount.autoLogin
                    && !TextUtils.isEmpty(lastAccount.token)) {
                // This constructor builds the result from the stored account rather than from a
                // coupon.
                result = new LoginResult(lastPlayed.sessionId, lastAccount);
            }
        }

        // No explicit result and no usable stored session: the caller gets an EmptyLoginResult.
        if (result == null) {
            loginParams.returnResult(activity, new EmptyLoginResult());
        } else {
            // The result is applied to the activity before the callback or return, in both
            // branches.
            result.applyTo(activity);
            // When a callback is set, the result is delivered in-process with a tip. Which
            // callback method runs depends on isLogin: onLoginSuccess or onGuestBindSuccess.
            // Without a callback, the result goes back through the params instead.
            if (loginParams.callback != null) {
                new LoginTipView(activity,
                        loginParams.getGameId(), result.account, result.accountType,
                        loginParams.getUid()).show(result.tipTitle, result.tipMessage);
                if (loginParams.isLogin) {
                    loginParams.callback
                            .onLoginSuccess(new User(result));
                } else {
                    loginParams.callback
                            .onGuestBindSuccess(new User(result));
                }
            } else {
                loginParams.returnResult(activity, result);
            }
        }
    }

    @Override
    protected BaseIntentParams createArgs(Intent args) {
        // Returning LoginIntentParams here is what the casts of params throughout this class rely
        // on.
        return createLoginArgs(args);
    }

    @Override
    public boolean onBackPressed() {
        // In login mode back is always consumed and resolves to the last session or an
        // EmptyLoginResult. Otherwise the base class decides, including the return value.
        if (((LoginIntentParams) params).isLogin) {
            loginWithUser(null);
        } else {
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    public void onSwitchAccount() {
        if (((LoginIntentParams) params).isLogin) {
            loginWithUser(null);
        } else {
            super.onSwitchAccount();
        }
    }
}
