/*
 * Base for payment screens. onCreate looks up the account record for params.accountId and creates
 * the ProgressPresenter. Subclasses then call payWithChannel, which checks the channel and any
 * required app. It then either opens the deposit-amount screen, going through the guest upgrade
 * task first for account type 7, or sends the order to the epay, ecard or generic channel path.
 * Errors from the pay tasks pass through handleErrorWithRetry, which maps the error kind to retry,
 * cancel, fail or logout on a RetryCallback. Outcomes reach the PayCallback as a result code with
 * a PaymentResult. The title-bar helpers wire the help, back and close buttons, and back-key
 * handling follows whatever back visibility was last set.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.d.AccountStore;
import com.netease.mpay.d.b.AccountRecord;
import com.netease.mpay.e.EcardPayTask;
import com.netease.mpay.e.EpayTask;
import com.netease.mpay.e.GuestUpgradeTask;
import com.netease.mpay.e.HelpTask;
import com.netease.mpay.e.PasswordVerifier;
import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.intent.EcardDepositIntent;
import com.netease.mpay.intent.IntentParams;
import com.netease.mpay.intent.PayIntentParams;
import com.netease.mpay.intent.PayResultParams;
import com.netease.mpay.server.response.EcardPayResponse;
import com.netease.mpay.server.response.EpayResponse;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.OnSingleClickListener;
import com.netease.mpay.widget.StatsTracker;

public abstract class BasePayActivity<T extends PayIntentParams> extends BaseActivity<T> {
    public BasePayActivity(final FragmentActivity activity) {
        super(activity);
    }

    protected ProgressPresenter controller;

    /**
     * Set once in onCreate and read by every pay path for user id, name and token. The
     * password-verify path replaces its token in place.
     */
    protected AccountRecord userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountStore store = new AccountStore(activity, params.getGameId());
        controller = new ProgressPresenter(activity, params);
        // The record is looked up by params.accountId.
        userInfo = store.getAccounts().getById(params.accountId);
    }

    abstract void onBackClick();

    abstract void onCloseClick();

    public interface RetryCallback {
        void onRetry();

        void onCancel();

        void onFail();

        void onLogout();
    }

    /**
     * Always asks for the retry dialog; use handleErrorWithRetry directly to retry silently.
     */
    protected void handleError(ResponseCallback.ErrorKind kind, String msg, RetryCallback cb) {
        handleErrorWithRetry(kind, msg, true, cb);
    }

    /**
     * With a null callback the error is dropped entirely. ERR_RETRY shows a retry/cancel dialog
     * when needRetry is set, and otherwise retries at once without asking. ERR_LOGOUT and
     * ERR_PASS_VERIFY have their own branches. Every other kind ends in onFail.
     */
    protected void handleErrorWithRetry(ResponseCallback.ErrorKind kind, final String msg, boolean needRetry, final RetryCallback cb) {
        if (cb == null) {
            return;
        }

        if (ResponseCallback.ErrorKind.ERR_RETRY == kind && needRetry) {
            getAlertDialogs().showConfirm(msg, activity.getString(R.string.netease_mpay__retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cb.onRetry();
                        }
                    },
                    activity.getString(R.string.netease_mpay__cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cb.onCancel();
                        }
                    }, false);
        } else if (ResponseCallback.ErrorKind.ERR_RETRY == kind) {
            cb.onRetry();
        } else if (ResponseCallback.ErrorKind.ERR_LOGOUT == kind) {
            cb.onLogout();
        } else if (ResponseCallback.ErrorKind.ERR_PASS_VERIFY == kind) {
            // Re-verifies the password for the current account. If the user cancels, the
            // RetryCallback's onCancel runs.
            PasswordVerifier.verify(activity, params.getGameId(), params.getUid(), userInfo.accountName, userInfo.userId,
                    userInfo.token, new PasswordVerifier.Callback() {
                @Override
                public void onCancel() {
                    cb.onCancel();
                }

                @Override
                public void onVerified(String token) {
                    // The new token is stored on userInfo before retrying. The pay tasks read
                    // userInfo.token when they are built, so the retried request carries the fresh
                    // token.
                    userInfo.token = token;
                    cb.onRetry();
                }
            });
        } else {
            cb.onFail();
        }
    }

    protected void startPayResult(final PayResultParams resultParams) {
        // PayResultActivity is always opened with request code 2, the same code payByChannel uses.
        Navigator.launch(activity, Navigator.Target.PayResultActivity,
                resultParams, null, 2);
    }

    protected void startDepositAmount(EcardDepositIntent intent) {
        Navigator.launch(activity, Navigator.Target.SelectDepositAmountActivity,
                intent, null, 1);
    }

    protected void setTitle(String title) {
        TextView t = (TextView) activity.findViewById(R.id.netease_mpay__title_text);

        if (t != null) {
            t.setText(title);
        }
    }

    /**
     * Missing views are ignored. Hiding a view does not clear a listener set earlier.
     */
    private void bindViewAction(View v, boolean visible, View.OnClickListener listener) {
        if (v == null) {
            return;
        }

        if (visible) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(listener);
        } else {
            v.setVisibility(View.GONE);

        }
    }

    protected void setHelpVisible(boolean visible) {
        View v = activity.findViewById(R.id.netease_mpay__title_help);
        bindViewAction(v, visible, new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The help text is fetched each time the button is tapped. Each newline starts a
                // new list entry, and empty text shows no dialog.
                new HelpTask(activity, params.getGameId(), params.getUid(), new ResponseCallback<String>() {
                    @Override
                    public void onError(ResponseCallback.ErrorKind kind, String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onSuccess(String help) {
                        if (!TextUtils.isEmpty(help)) {
                            getAlertDialogs().showList(activity.getString(R.string.netease_mpay__help),
                                    help.split("\n"));
                        }
                    }
                }).execute();
            }
        }.toListener());
    }

    /**
     * Remembers the last setBackVisible value so onBackPressed matches the title bar. It starts
     * false, so back closes until setBackVisible(true) is called.
     */
    private boolean showBackButton;

    protected void setBackVisible(boolean visible) {
        showBackButton = visible;

        View v = activity.findViewById(R.id.netease_mpay__title_back);
        bindViewAction(v, visible, new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onBackClick();
            }
        }.toListener());
    }

    protected void setCloseVisible(boolean visible) {
        View v = activity.findViewById(R.id.netease_mpay__title_close);
        bindViewAction(v, visible, new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onCloseClick();
            }
        }.toListener());
    }

    @Override
    public final boolean onBackPressed() {
        if (showBackButton) {
            onBackClick();
        } else {
            onCloseClick();
        }

        return true;
    }

    public interface PayCallback {
        void onResult(int result, PaymentResult paymentResult, String displayMessage);

        void onError(String displayMessage);
    }

    /**
     * Retrying calls this method again with the same arguments, so a fresh EpayTask is built and
     * reads the current token. Cancel does nothing and leaves the screen as it is.
     */
    private void payByEpay(final IntentParams intentParams, final String extraInfo, final PayCallback callback) {
        new EpayTask(activity, params.getGameId(), params.getUid(), userInfo.token, intentParams.orderId,
                new ResponseCallback<EpayResponse>() {
                    @Override
                    public void onError(ResponseCallback.ErrorKind kind, final String msg) {
                        handleError(kind, msg, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                payByEpay(intentParams, extraInfo, callback);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFail() {
                                if (callback != null) {
                                    // Pairings used in this class: 0 with SUCCESS, 1 with
                                    // PAY_CHANNEL_ERROR, 2 with PAY_CHANNEL_UNKNOWN, 3 with
                                    // USER_LOGOUT.
                                    callback.onResult(1,
                                            PaymentResult.PAY_CHANNEL_ERROR,
                                            msg);
                                }
                            }

                            @Override
                            public void onLogout() {
                                if (callback != null) {
                                    callback.onResult(3,
                                            PaymentResult.USER_LOGOUT,
                                            msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(EpayResponse response) {
                        // A complete response is settled by EpayResultHandler, which reports 0 or
                        // 2 and records a stats event. Otherwise the server names another channel,
                        // and the order moves on to that channel through payByChannel.
                        if (response.isComplete()) {
                            new EpayResultHandler(activity, new EpayResultHandler.Callback() {
                                @Override
                                public void onFail() {
                                    if (callback != null) {
                                        callback.onResult(2,
                                                PaymentResult.PAY_CHANNEL_UNKNOWN, null);
                                    }
                                    StatsTracker.trackSimple(activity, "epay", "fail");
                                }

                                @Override
                                public void onSuccess() {
                                    if (callback != null) {
                                        callback.onResult(0,
                                                PaymentResult.SUCCESS, null);
                                    }
                                    StatsTracker.trackSimple(activity, "epay", "success");
                                }
                            }).handle(response);
                        } else {
                            IntentParams channelParams = intentParams.withChannel(response.channel);
                            payByChannel(channelParams, extraInfo, callback);
                        }
                    }
                }).execute();
    }

    private void payByEcard(final IntentParams intentParams, final String extraInfo, final PayCallback callback) {
        // Like payByEpay, except the server can also reply with onUseChannel, which sends the same
        // params on to payByChannel.
        new EcardPayTask(activity, params.getGameId(), params.getUid(), userInfo.token, intentParams.orderId,
                new EcardPayTask.Callback() {
                    @Override
                    public void onError(ResponseCallback.ErrorKind kind, final String msg) {
                        handleError(kind, msg, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                payByEcard(intentParams, extraInfo, callback);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFail() {
                                callback.onResult(1,
                                        PaymentResult.PAY_CHANNEL_ERROR,
                                        msg);
                            }

                            @Override
                            public void onLogout() {
                                callback.onResult(3,
                                        PaymentResult.USER_LOGOUT,
                                        msg);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(EcardPayResponse response) {
                        // Success gives code 0. An explicit failure gives 1 with the server
                        // message. Any other state gives 2 with the message, so the caller treats
                        // it as unknown.
                        if (response.isSuccess()) {
                            callback.onResult(0,
                                    PaymentResult.SUCCESS, null);
                        } else {
                            if (response.isFailure()) {
                                callback.onResult(1,
                                        PaymentResult.PAY_CHANNEL_ERROR,
                                        response.message);
                            } else {
                                callback.onResult(2,
                                        PaymentResult.PAY_CHANNEL_UNKNOWN,
                                        response.message);
                            }
                        }
                    }

                    @Override
                    public void onUseChannel() {
                        payByChannel(intentParams, extraInfo, callback);
                    }
                }).execute();
    }

    private void payByChannel(final IntentParams intentParams,
                              String extraInfo, final PayCallback callback) {
        // The screen is chosen from the channel id and the deposit flag. If no screen is found,
        // the caller gets onError(null) and nothing is launched.
        Navigator.Target next = PayRouter.resolve(intentParams.channel.id, params.isDeposit);

        if (next != null) {
            PayResultParams passingParams = new PayResultParams(params).setTarget(next, intentParams)
                    .setOrderId(intentParams.orderId);

            // Deposits pass only the channel id. Orders also carry extraInfo and the channel's
            // display name.
            if (params.isDeposit) {
                passingParams.setChannelId(intentParams.channel.id);
            } else {
                passingParams.setChannelInfo(extraInfo, intentParams.channel.getName(), intentParams.channel.id);
            }
            Navigator.launch(activity, Navigator.Target.PayResultActivity,
                    passingParams, null, 2);

            // Only these five channel ids record a stats event; all others launch silently.
            switch (intentParams.channel.id) {
                case "bankcard":
                case "alipay":
                case "huabei":
                case "weixinpay":
                case "tenpay":
                    StatsTracker.trackSimpleEvent(activity, intentParams.channel.id);
                    break;
                default:
                    break;
            }
        } else {
            callback.onError(null);
        }
    }

    protected void payWithChannel(String uiCode, String extraInfo,
                                  OrderInit.PayChannel channel, boolean epayCanceled,
                                  final PayCallback callback) {
        // A null or disabled channel is rejected. The disabled reason is passed when there is one,
        // and null when the channel itself is null.
        if (channel == null || !channel.enabled) {
            callback.onError(channel != null ? channel.disabledReason : null);
        } else {
            boolean needInstallWx = false;
            if ("weixinpay".equals(channel.id) && !AppChecker.isWeixinInstalled(activity)) {
                needInstallWx = true;
            }

            boolean needInstallQq = false;
            if ("tenpay".equals(channel.id) && !AppChecker.isQqInstalled(activity)) {
                needInstallQq = true;
            }

            // Each channel has a single id, so at most one of the two flags can be set. The
            // message therefore always names the one app that is missing.
            if (needInstallWx || needInstallQq) {
                callback.onError(activity.getString(needInstallWx ?
                        R.string.netease_mpay__weixinpay_weixin_not_install :
                        R.string.netease_mpay__weixinpay_qq_not_install));
            } else {
                // The amount screen is used only for non-deposit orders on an amount-selectable
                // channel, and only when epay was not cancelled. Otherwise the order goes straight
                // to a pay path.
                if (!params.isDeposit && channel.isAmountSelectable() && !epayCanceled) {
                    final EcardDepositIntent intent = new EcardDepositIntent(params.getOrder(),
                            userInfo.userId, 1, uiCode, channel.getName(), channel.defaultAmount);
                    // accounts of type 7 go through the upgrade task before choosing an amount
                    if (7 == userInfo.accountType) {
                        new GuestUpgradeTask(activity, params.getConfig(),
                                params.getGameId(), params.getUid(), new GuestUpgradeTask.Callback() {
                            @Override
                            public void onUpgraded() {
                                startDepositAmount(intent);
                            }

                            @Override
                            public void onLogout() {
                                if (callback != null) {
                                    callback.onResult(3,
                                            PaymentResult.USER_LOGOUT, null);
                                }
                            }
                        }, userInfo, 3).execute();
                    } else {
                        startDepositAmount(intent);
                    }
                } else {
                    IntentParams intentParams = new IntentParams(params.getOrder(),
                            userInfo.userId, uiCode, channel, params.isDeposit);
                    // An "ecard" channel with a selectable amount reaches this point only for
                    // deposits or after epay was cancelled. It then falls through to payByChannel,
                    // as does every other id.
                    if (channel.id.equals("epay")) {
                        payByEpay(intentParams, extraInfo, callback);
                    } else if (channel.id.equals("ecard") &&
                            !channel.isAmountSelectable()) {
                        payByEcard(intentParams, extraInfo, callback);
                    } else {
                        payByChannel(intentParams, extraInfo, callback);
                    }
                }
            }
        }
    }

}
