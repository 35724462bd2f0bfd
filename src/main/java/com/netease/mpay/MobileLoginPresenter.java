/*
 * Shows the main mobile-number login screen, offering one-key login when it can. onCreate loads
 * the stored account and the one-key tracking records, then starts an OneKeyLoginRequest whose
 * result builds the view in initLoginView, so nothing is shown before that callback. The view's
 * callback covers several paths. Submitting a number goes through MobileLoginRequest to
 * MobileLoginActivity with request code 6. Related login goes to MobileRelatedLoginActivity with
 * code 1. Agreement changes are saved into the stored Session, and rule links are tracked through
 * StatsTracker.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.MobileLoginParams;
import com.netease.mpay.intent.MobileRelatedLoginIntent;
import com.netease.mpay.server.response.CaptchaConfig;
import com.netease.mpay.server.response.MobileLoginResponse;
import com.netease.mpay.server.response.RelatedLoginResponse;
import com.netease.mpay.server.response.RuleInfo;
import com.netease.mpay.storage.AccountStore;
import com.netease.mpay.storage.cache.TrackerProvider;
import com.netease.mpay.storage.model.AccountData;
import com.netease.mpay.storage.model.Session;
import com.netease.mpay.storage.model.TrackingEvents;
import com.netease.mpay.task.MobileLoginRequest;
import com.netease.mpay.task.OneKeyLoginRequest;
import com.netease.mpay.task.RelatedLoginRequest;
import com.netease.mpay.task.RuleType;
import com.netease.mpay.task.callback.ResponseCallback;
import com.netease.mpay.view.login.MobileLoginView;
import com.netease.mpay.view.widget.PhoneValidator;
import com.netease.mpay.widget.StatsTracker;

public class MobileLoginPresenter extends BaseLoginPresenter {
    /**
     * accountData, accountHelper and oneKeyRecords are filled in onCreate before any view exists.
     * mobileLoginView is set only by initLoginView, and the refresh and related-login callbacks
     * read it.
     */
    private AccountData accountData;
    private AccountStore accountHelper;
    private MobileLoginView.Params loginViewParams;
    private MobileLoginView mobileLoginView;
    private TrackingEvents oneKeyRecords;
    public MobileLoginPresenter(FragmentActivity activity) {
        super(activity);
    }
    /**
     * Builds and shows the view. token and actionTicket come from the one-key request and may be
     * empty.
     */
    private void initLoginView(String token,String actionTicket){
        loginViewParams = new MobileLoginView.Params(CaptchaConfig.get(activity, params.getGameId()).forScene(7).getInfo())
                .closeEnabled(((MobileLoginIntent) params).closeEnabled)
                .backEnabled(((MobileLoginIntent) params).backEnabled);
        // One-key login is offered only when both values are non-empty and actionTicket matches a
        // stored tracking entry, which supplies the phone number and operator name. Otherwise the
        // plain view appears with no message.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty((actionTicket))) {
            TrackingEvents.Entry entry = oneKeyRecords.find(actionTicket);
            if (entry != null) {
                loginViewParams.withOneKeyLogin(token, entry.phoneNumber, entry.operatorName);
            }
        }
        mobileLoginView = new MobileLoginView(activity, loginViewParams, new MobileLoginView.Callback() {
            @Override
            public void onRefreshOneKeyLogin() {
                // The refresh reuses the same request type with argument 5 and start(false,
                // false), where onCreate uses 2 and start(true, true).
                new OneKeyLoginRequest(activity, params.getGameId(), 5, new OneKeyLoginRequest.Callback() {
                    @Override
                    public void onResult(boolean confirm, String token, String actionTicket) {
                        // A refresh succeeds only under the same rule as at startup. In every
                        // other case a toast suggests another login method, and the view is left
                        // as it was.
                        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(actionTicket)) {
                            TrackingEvents.Entry entry = oneKeyRecords.find(actionTicket);
                            if (entry != null) {
                                mobileLoginView.applyOneKeyLogin(token, entry.phoneNumber, entry.operatorName);
                                return;
                            }
                        }
                        toast(activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
                    }
                }).start(false, false);
            }

            @Override
            public void onLoadIcon(ImageView imageView) {
                // The icon comes from the same scene 7 captcha config that built the view params.
                CaptchaConfig.get(activity, params.getGameId()).forScene(7)
                        .showIcon(activity, params.getGameId(), imageView);
            }

            @Override
            public void onSubmitMobile(String mobile) {
                // An invalid number shows a prompt and returns before any network request is made.
                if (PhoneValidator.isInvalid(mobile)) {
                    toast(activity.getString(R.string.netease_mpay__login_input_mobile));
                    return;
                }
                new MobileLoginRequest(activity, params.getGameId(), ((MobileLoginIntent) params).getAppConfig(), mobile, false,
                        new ResponseCallback<MobileLoginResponse>() {
                            @Override
                            public void onSuccess(MobileLoginResponse model) {
                                Navigator.open(activity, Navigator.Page.MobileLoginActivity,
                                        new MobileLoginParams(((MobileLoginIntent) params).getBaseParams(), mobile, null, MobileLoginParams.LoginMode.LOGIN, model),
                                        null, 6);

                            }

                            @Override
                            public void onError(ErrorKind kind, String error) {
                                handleError(kind, error, null);
                            }
                        }).execute();
            }

            @Override
            public void onAgreementChecked(boolean checked) {
                // The session is re-read each time and saved back whole, so only agreeStatus
                // changes. The choice is also tracked as "agree" or "disagree".
                Session session = accountHelper.getPreferences().getSession();
                // 1 = agreed, 2 = declined
                session.agreeStatus = checked ? 1 : 2;
                accountHelper.getPreferences().saveSession(session);
                StatsTracker.getInstance().trackPage(activity, checked ? "agree" : "disagree");
            }

            @Override
            public void onMessage(String message) {
                toast(message);
            }

            @Override
            public boolean isOneKeyLoginAvailable() {
                return OneKeyLoginRequest.isAvailable(activity, params.getGameId());
            }

            @Override
            public void onRelatedLogin() {
                // The related-account info comes from the intent, with argument 5 and false passed
                // as shown.
                new RelatedLoginRequest(activity, params.getGameId(), ((MobileLoginIntent) params).getAppConfig(),
                        ((MobileLoginIntent) params).getRelatedInfo(), false, 5,
                        new RelatedLoginRequest.Callback() {
                            @Override
                            public void onError(ResponseCallback.ErrorKind kind, String error) {
                                toast(error);
                                // After an error the view is restored, so the user can try again.
                                mobileLoginView.restore();
                            }

                            @Override
                            public void onRule(String title, RuleInfo rule) {
                                showRule(title, rule);
                            }

                            @Override
                            public void onSuccess(RelatedLoginResponse model) {
                                // The related-login token is wrapped in a MobileLoginResponse with
                                // both flags true. The next page then receives the same
                                // MobileLoginParams shape as the SMS path, plus the related user,
                                // title and message.
                                MobileLoginResponse response = new MobileLoginResponse(model.token, true, true);
                                Navigator.open(activity, Navigator.Page.MobileRelatedLoginActivity,
                                        new MobileRelatedLoginIntent(new MobileLoginParams(((MobileLoginIntent) params).getBaseParams(), model.mobile, null, MobileLoginParams.LoginMode.LOGIN, response),
                                                model.relatedUser, model.relatedTitle, model.relatedMessage),
                                        null, 1);
                            }
                        }).execute();
            }

            @Override
            public void onOtherRuleClick(String ruleTitle) {
                // Each rule link opens its rule and then records a page event: "other_rule",
                // "privacy_rule" or "service_rule".
                openRuleLink(ruleTitle);
                StatsTracker.getInstance().trackPage(activity, "other_rule");
            }

            @Override
            public void onPrivacyRuleClick() {
                openRule(RuleType.Kind.GLOBAL_PRIVACY_RULE);
                StatsTracker.getInstance().trackPage(activity, "privacy_rule");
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
            public void onServiceRuleClick() {
                openRule(RuleType.Kind.MOBILE_SERVICE_RULE);
                StatsTracker.getInstance().trackPage(activity, "service_rule");
            }
        }, createAccountInfo(accountData));
        // The view is shown only here, so it appears once the one-key callback has run.
        mobileLoginView.show();
    }
    protected MobileLoginIntent parseIntent(Intent intent) {
        return new MobileLoginIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields must be set before the one-key request, because initLoginView reads
        // accountData and oneKeyRecords in the callback.
        accountHelper = new AccountStore(activity, params.getGameId());
        accountData = accountHelper.getPreferences().getAccountData();
        oneKeyRecords = new TrackerProvider(activity).load();
        // onResult calls initLoginView whatever the result, so a failed one-key check still
        // produces the normal login screen.
        new OneKeyLoginRequest(activity, params.getGameId(), 2, new OneKeyLoginRequest.Callback() {
            @Override
            public void onResult(boolean confirm, String token, String actionTicket) {
                initLoginView(token, actionTicket);
            }
        }).start(true, true);

    }
    @Override
    protected BaseIntentParams createIntentParams(Intent intent) {
        return parseIntent(intent);
    }
}
