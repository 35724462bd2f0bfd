/*
 * Shows a mobile-number login screen that starts SMS login. onCreate loads the stored account for
 * the game and builds a LoginView using the captcha info for scene 14 and the close and back flags
 * from the MobileLoginIntent. On submit the number is validated and a MobileSmsRequest is sent. On
 * success the flow opens Mobile2LoginActivity with request code 6, carrying the number, LOGIN mode
 * and the SMS response.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.Mobile2LoginIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.MobileLoginParams;
import com.netease.mpay.server.response.CaptchaConfig;
import com.netease.mpay.server.response.MobileSmsResponse;
import com.netease.mpay.storage.AccountStore;
import com.netease.mpay.storage.model.AccountData;
import com.netease.mpay.task.MobileSmsRequest;
import com.netease.mpay.task.callback.ResponseCallback;
import com.netease.mpay.view.login.LoginView;
import com.netease.mpay.view.login.MobileLoginView;
import com.netease.mpay.view.widget.PhoneValidator;

public class Mobile2LoginPresenter extends BaseLoginPresenter {
    public Mobile2LoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    protected MobileLoginIntent parseIntent(Intent intent) {
        return new MobileLoginIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is keyed by game id. Its account data only feeds createAccountInfo for the
        // view.
        AccountStore accountHelper = new AccountStore(activity, params.getGameId());
        AccountData accountData = accountHelper.getPreferences().getAccountData();
        LoginView loginView = new LoginView(activity, new MobileLoginView.Params(CaptchaConfig.get(activity, params.getGameId()).forScene(14).getInfo())
                .closeEnabled(((MobileLoginIntent) params).closeEnabled)
                .backEnabled(((MobileLoginIntent) params).backEnabled), new LoginView.Callback() {
            @Override
            public void onMessage(String error) {
                toast(error);
            }

            @Override
            public void onCloseClicked() {
                closePage();
            }

            @Override
            public void onBackClicked() {
                goBack();
            }

            @Override
            public void onSubmit(String mobile) {
                // An invalid number shows a prompt and returns before any network request is made.
                if (PhoneValidator.isInvalid(mobile)) {
                    toast(activity.getString(R.string.netease_mpay__login_input_mobile));
                    return;
                }
                new MobileSmsRequest(activity, params.getGameId(), ((MobileLoginIntent) params).getAppConfig(), mobile, false,
                        new ResponseCallback<MobileSmsResponse>() {
                            @Override
                            public void onSuccess(MobileSmsResponse model) {
                                // The next page receives a Mobile2LoginIntent that carries the
                                // base params, the number, LOGIN mode and the SMS response, so the
                                // flow can continue from there.
                                Navigator.open(activity, Navigator.Page.Mobile2LoginActivity,
                                        new Mobile2LoginIntent(((MobileLoginIntent) params).getBaseParams(), mobile, null, MobileLoginParams.LoginMode.LOGIN, model),
                                        null, 6);

                            }

                            @Override
                            public void onError(ErrorKind kind, String error) {
                                // Request failures go to the shared handleError with no extra
                                // callback.
                                handleError(kind, error, null);
                            }
                        }).execute();
            }
        }, createAccountInfo(accountData));
        loginView.show();
    }

    @Override
    protected BaseIntentParams createIntentParams(Intent intent) {
        return parseIntent(intent);
    }
}
