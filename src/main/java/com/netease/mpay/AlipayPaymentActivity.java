/*
 * Shows a progress page, asks the server for an order, then hands the returned order info to the
 * Alipay SDK and turns the status it returns into a page result. onCreate builds the view and the
 * ProgressPresenter, then submits the order at once, and OrderTask reports back through onSuccess
 * or onError on this object. onSuccess installs a shared static Handler before queuing the pay
 * call, and that call posts a message with what 101 and the status string. onDestroy clears the
 * handler. Errors go through handleError, where a retry resubmits the order and every other
 * outcome finishes the page through the presenter.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.sdk.app.PayTask;
import com.netease.mpay.intent.IntentAction;
import com.netease.mpay.intent.IntentParams;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.server.response.OrderResponse;
import com.netease.mpay.task.OrderTask;
import com.netease.mpay.task.callback.ResponseCallback;
import com.netease.mpay.widget.TaskRunner;

import java.util.Map;

public class AlipayPaymentActivity extends BasePayActivity implements ResponseCallback<OrderResponse> {
    /**
     * Static and volatile so the pay runnable sees the latest value; it is shared by all
     * instances, so each onSuccess replaces the previous handler.
     */
    private static volatile Handler resultHandler = null;
    /**
     * Set in onCreate; back, close, error and result paths all call it, so they rely on onCreate
     * having run first.
     */
    private ProgressPresenter resultPresenter;

    public AlipayPaymentActivity(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Window.setFlags changes only the bits in the mask, so this clears FLAG_FULLSCREEN; a null
     * window is skipped.
     */
    private void forceNotFullscreen() {
        Window window = activity.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * parseIntent delegates here, so a subclass can supply its own IntentParams.
     */
    protected IntentParams createIntentParams(Intent intent) {
        return new IntentParams(intent);
    }

    @Override
    void onBackClick() {
        // Back reports the order as pending, not failed, under the same ORDER_RESULT action the
        // pay result uses.
        resultPresenter.finishPending(IntentAction.PageAction.ORDER_RESULT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
        // Must exist before submitOrder runs, because the order callbacks finish the page through
        // it.
        resultPresenter = new ProgressPresenter(activity, params);

        setCloseVisible(false);
        setBackVisible(((IntentParams) params).backVisible);
        setHelpVisible(false);
        setTitle(((IntentParams) params).pageConfig.title);

        // Starts the order request immediately; its outcome arrives in onSuccess or onError.
        submitOrder();
    }

    @Override
    public void onError(ResponseCallback.ErrorKind errorKind, final String message) {
        handleError(errorKind, message, new RetryCallback() {

            @Override
            public void onRetry() {
                submitOrder();
            }

            @Override
            public void onCancel() {
                // Cancel and fail both finish with the server's message as the error text.
                resultPresenter.finishWithError(IntentAction.PageAction.ORDER_RESULT, message);
            }

            @Override
            public void onFail() {
                resultPresenter.finishWithError(IntentAction.PageAction.ORDER_RESULT, message);
            }

            @Override
            public void onLogout() {
                resultPresenter.finishWithLogout(IntentAction.PageAction.ORDER_RESULT, message);
            }
        });
    }

    public void onSuccess(final OrderResponse orderResponse) {
        forceNotFullscreen();

        // Assigned before the runnable is queued, so a result never arrives without a handler; new
        // Handler() binds to the looper of the thread calling onSuccess.
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                String resultStatus = null;

                // Only what 101 carries a status; any other message leaves it null, which ends as
                // pending.
                if (message != null && 101 == message.what) {
                    if (message.obj != null) {
                        resultStatus = (String) message.obj;
                    }
                }

                // "9000" finishes with success, "4000" or "6001" finish with an error and no
                // message, and anything else, including null, finishes as pending.
                if (TextUtils.equals(resultStatus, "9000")) {
                    resultPresenter.finishWithSuccess(IntentAction.PageAction.ORDER_RESULT);
                } else if (TextUtils.equals(resultStatus, "4000") || TextUtils.equals(resultStatus, "6001")) {
                    resultPresenter.finishWithError(IntentAction.PageAction.ORDER_RESULT, null);
                } else {
                    resultPresenter.finishPending(IntentAction.PageAction.ORDER_RESULT);
                }
            }
        };

        Runnable paying = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderResponse.orderInfo, true);

                String resultStatus = null;

                if (result != null) {
                    // A null result map leaves the status null, which the handler maps to pending.
                    resultStatus = result.get("resultStatus");
                }

                Message message = new Message();
                message.what = 101;
                message.obj = resultStatus;

                // Reads the static field once at send time, so a handler replaced by a later pay
                // call receives this result, and a destroyed page receives nothing.
                Handler handler = resultHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        };
        // The pay call runs inside this runnable, and its result comes back only through the
        // handler.
        TaskRunner.getInstance().execute(activity, paying);
    }

    @Override
    protected BaseIntentParams parseIntent(Intent intent) {
        return createIntentParams(intent);
    }

    @Override
    void onCloseClick() {
        // Close reports pending under the GAME action, unlike back, which uses ORDER_RESULT.
        resultPresenter.finishPending(IntentAction.PageAction.GAME);
    }

    protected void submitOrder() {
        // Passes this activity as the callback, so the response lands in onSuccess or onError.
        new OrderTask(activity, params.getGameId(), ((IntentParams) params).getUserId(), userInfo.token, ((IntentParams) params).orderId, this).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field whichever instance set it, so a pay result that finishes later
        // finds null and is dropped.
        resultHandler = null;
    }
}
