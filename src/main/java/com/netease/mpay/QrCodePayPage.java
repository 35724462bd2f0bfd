/*
 * Shows a payment QR code fetched from the server for the chosen pay channel, then polls the order
 * until it is paid or fails. onCreate fills in the channel name, the RMB price and which app to
 * scan with, then starts the fetch. pollOrderResult begins only after the bitmap is shown, at the
 * interval stored for QR code payments. A failed fetch offers a retry that sends back the session
 * value the failure returned, while errors go through the base error handling and retry from
 * scratch. Each end of the page goes through the controller with ORDER_RESULT, except closing,
 * which goes back to the game.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.data.model.TrackingEvents;
import com.netease.mpay.data.storage.TrackerProvider;
import com.netease.mpay.task.PayQueryTask;
import com.netease.mpay.task.QrCodeFetchTask;
import com.netease.mpay.task.callback.ResponseCallback;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.IntentAction;
import com.netease.mpay.intent.IntentParams;
import com.netease.mpay.server.response.PayOrderResponse;
import com.netease.mpay.widget.ActivityUtils;

public class QrCodePayPage extends BasePayActivity {

    public QrCodePayPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    void onCloseClick() {
        controller.finishBack(IntentAction.PageAction.GAME);
    }

    @Override
    void onBackClick() {
        controller.finishBack(IntentAction.PageAction.ORDER_RESULT);
    }

    protected IntentParams createQrCodeParams(Intent intent) {
        return new IntentParams(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setContentView(R.layout.netease_mpay__pay_channel_qrcode);
        setCloseVisible(true);
        // The back button is offered only for deposits.
        setBackVisible(((IntentParams) params).isDeposit);
        setHelpVisible(false);
        setTitle(((IntentParams) params).payChannel.name);
        activity.findViewById(R.id.netease_mpay__icon_qr_code).setVisibility(View.GONE);
        ((TextView) activity.findViewById(R.id.netease_mpay__price)).setText(
                activity.getString(R.string.netease_mpay__price_unit_rmb) + ((IntentParams)params).payChannel.getPrice());
        TextView scanApp = ((TextView) activity.findViewById(R.id.netease_mpay__scan_app));
        // Only the two QR channel codes for WeChat and Alipay get a named scanning app; any other
        // code leaves the label empty.
        if ("weixinpayqr".equals(((IntentParams) params).payChannel.code))
            scanApp.setText(R.string.netease_mpay__wechat);
        else if ("alipayqr".equals(((IntentParams) params).payChannel.code))
            scanApp.setText(R.string.netease_mpay__alipay);
        else
            scanApp.setText("");

        // The first fetch sends no session value; the size is the QR image dimension from
        // resources, in pixels.
        showQrCode(null, activity.getResources().getDimensionPixelSize(
                R.dimen.netease_mpay__img_qr_code_size));
    }

    @Override
    protected BaseIntentParams createPageParams(Intent intent) {
        return createQrCodeParams(intent);
    }

    /**
     * modified carries the session value from a failed fetch so that a retry sends it back; null
     * starts a new fetch.
     */
    private void showQrCode(String modified, final int qrcodeSize) {
        QrCodeFetchTask qrCodeFetchTask = new QrCodeFetchTask(activity,
                params.getGameId(), ((IntentParams) params).getUserId(), userInfo.token,
                ((IntentParams) params).payInfo, ((IntentParams) params).payChannel.code, modified,
                qrcodeSize, new QrCodeFetchTask.QrCodeListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                ImageView imageView = (ImageView)activity.findViewById(R.id.netease_mpay__img_qr_code);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                
                TrackingEvents trackingEvents = new TrackerProvider(activity).load();
                long delay = trackingEvents.getInterval(
                        TrackingEvents.TrackingEvent.QR_CODE_PAY_RESULT);
                // Polling starts only once the code is on screen.
                pollOrderResult(delay);
            }

            @Override
            public void onFailure(final String modifiedSession) {
                getDialogHelper()
                        .showAlert(activity.getString(R.string.netease_mpay__fetch_qrcode_fail),
                                activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry passes back the session value from this failure.
                                        showQrCode(modifiedSession, qrcodeSize);
                                    }
                                },
                                activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        controller.finishCancel(IntentAction.PageAction.ORDER_RESULT);
                                    }
                                },
                                false);
            }

            @Override
            public void onError(final ResponseCallback.ErrorKind errorKind,
                                final String message) {
                // Errors use the base handler; retrying starts a fresh fetch without a session
                // value.
                handleError(errorKind, message, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        showQrCode(null, qrcodeSize);
                    }

                    @Override
                    public void onCancel() {
                        controller.finishCancel(IntentAction.PageAction.ORDER_RESULT);
                    }

                    @Override
                    public void onFail() {
                        controller.finishFailure(IntentAction.PageAction.ORDER_RESULT, message);
                    }

                    @Override
                    public void onLogout() {
                        controller.finishLogout(IntentAction.PageAction.ORDER_RESULT, message);
                    }
                });
            }
        });
        qrCodeFetchTask.execute();
    }

    /**
     * Polls the order every delay milliseconds with no deadline. The page ends only on a definite
     * success or failure, on a fail or logout from error handling, or when the user closes the
     * page; polling stops once the page is finishing or destroyed.
     */
    private void pollOrderResult(final long delay) {
        PayQueryTask payTask = new PayQueryTask(activity,
                params.getGameId(), ((IntentParams) params).getUserId(), ((IntentParams) params).orderId,
                false, new ResponseCallback<PayOrderResponse>() {

            // Each retry waits delay ms and checks the page state again when it runs, since the
            // page may have closed during the wait.
            private void scheduleRetry() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !ActivityUtils.isDestroyed(activity)) {
                            pollOrderResult(delay);
                        }
                    }
                }, delay);
            }

            @Override
            public void onSuccess(PayOrderResponse response) {
                if (isFinishing()) {
                    return;
                }
                if(response.isSuccess()) {
                    // Success ends the page at once; no success view is shown on this page.
                    controller.finishSuccess(IntentAction.PageAction.ORDER_RESULT);
                    return;
                }

                if(response.isFailed()) {
                    controller.finishFailure(IntentAction.PageAction.ORDER_RESULT, response.message);
                    return;
                }

                scheduleRetry();
            }

            @Override
            public void onError(final ErrorKind errorKind, final String message) {
                if (isFinishing()) {
                    return;
                }
                // Both retry and cancel keep polling after the usual interval, so cancelling does
                // not stop the loop; only fail, logout or a settled answer ends it.
                handleErrorWithRetry(errorKind, message, false, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        scheduleRetry();
                    }

                    @Override
                    public void onCancel() {
                        scheduleRetry();
                    }

                    @Override
                    public void onFail() {
                        controller.finishBack(IntentAction.PageAction.ORDER_RESULT);
                    }

                    @Override
                    public void onLogout() {
                        controller.finishLogout(IntentAction.PageAction.ORDER_RESULT, message);
                    }
                });
            }
        });

        if (((IntentParams) params).isDeposit)
            payTask.setSilent();
        payTask.execute();
    }
}
