/*
 * Shows the outcome of a payment or deposit and, while that outcome is still pending, polls the
 * server until it settles or a deadline passes. In onCreate the page either renders a result
 * passed in the intent, or first launches the pay channel and later renders what onActivityResult
 * brings back for request code 0. The current outcome lives in a PayResultState. showResultPage
 * maps it to a success, failure or processing view, it is rendered again after a rotation, and
 * finishWithAction reports it when the page closes. A shared polling flag lets either a two-second
 * delayed start or regained window focus begin the single poll cycle, whose interval and timeout
 * come from the stored tracking settings.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.data.model.TrackingEvents;
import com.netease.mpay.data.storage.TrackerProvider;
import com.netease.mpay.task.PayQueryTask;
import com.netease.mpay.task.callback.ResponseCallback;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.IntentAction;
import com.netease.mpay.intent.PayResultParams;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.PayOrderResponse;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.mpay.widget.GameIconCache;
import com.netease.mpay.widget.StatsTracker;

public class PayResultPage extends BasePayActivity {

    /**
     * Outcome being shown: a numeric code, the PaymentResult, an optional server message, and a
     * balance that is filled in only once a deposit is known to be settled, staying null
     * otherwise.
     */
    private static class PayResultState {
        PaymentResult paymentResult;
        int code;
        String message;
        Integer balance;

        PayResultState(int code, PaymentResult result, String message, Integer balance) {
            this.code = code;
            this.paymentResult = result;
            this.message = message;
            this.balance = balance;
        }

        // True while the final result still has to be fetched from the server.
        private boolean shouldPoll(boolean isDeposit) {
            if (isDeposit) {
                // For a deposit, code 0 with a null balance is still polled so the success view
                // can show the balance; for example, code 0 with balance 120 stops polling, while
                // code 0 with null keeps polling.
                return (2 == code) || ((0 == code) && (balance == null));
            }
            else {
                return 2 == code;
            }
        }
    }

    /**
     * Current outcome, replaced on every settled server answer and read by showResultPage, by the
     * finish actions and after a rotation.
     */
    private PayResultState result;
    /**
     * Set when a poll cycle is due and cleared, under the activity lock, by whichever trigger
     * starts it first, so the delayed start and a focus change cannot both begin polling.
     */
    private boolean polling;
    /**
     * Parent into which each show method inflates its view; it stays invisible while the pay
     * channel page is running.
     */
    private ViewGroup resultContainer;
    private View depositButtonLayout;
    private Button payContinueButton;
    private Button depositContinueButton;
    private Button returnGameButton;

    public PayResultPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    void onCloseClick() {
        // Closing goes back to the game and reports whatever result is current, a pending one
        // included.
        finishWithAction(IntentAction.PageAction.GAME);
        StatsTracker.getInstance().trackPage(activity, "close");
    }

    @Override
    void onBackClick() {
        finishWithAction(IntentAction.PageAction.CONTINUE_PAY);
    }

    protected PayResultParams createParams(Intent intent) {
        return new PayResultParams(intent);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult ret) {
        if (ret instanceof IntentAction) {
            IntentAction action = (IntentAction) ret;
            // A finished action from the launched page ends this page at once with that page's
            // outcome, without rendering anything here.
            if (action.isFinished()) {
                controller.finishWithResult(action.action, action.code, action.result, action.message);
                return;
            }

            // Only the pay channel launched from onCreate with request code 0 is handled; its
            // outcome is stored into the params before being rendered.
            if ((((PayResultParams) params).payChannel != null) && (requestCode == 0)) {
                ((PayResultParams) params).setResult(action.code, action.result, action.message);
                if (((PayResultParams) params).payChannel != null) {
                    ((PayResultParams) params).setPayInfo(((PayResultParams) params).payChannel.payInfo);
                }

                // onCreate left the container invisible while the channel ran; making it visible
                // now reveals the result.
                if (resultContainer != null) {
                    resultContainer.setVisibility(View.VISIBLE);
                }
                // The balance is not known yet, so a deposit reported with code 0 still polls to
                // fetch it.
                result = new PayResultState(action.code, action.result, action.message, null);
                showResultPage();
                polling = result.shouldPoll(((PayResultParams) params).isDeposit);
                // Polling waits two seconds unless the window regains focus first.
                queryPayResult(false);
                Logger.debug("on activity result, start polling");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only an orientation change rebuilds the layout. setContentView replaces every view and
        // button reference, so the container keeps its earlier visibility and the current result
        // is rendered again into the new views.
        if (ConfigUtils.isOrientationChanged(activity, ((PayResultParams) params).getScreenOrientation())) {
            initResultView(null != resultContainer ? (View.VISIBLE == resultContainer.getVisibility()) : false);
            showResultPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Cleared before either branch so that no poll starts until shouldPoll has decided.
        polling = false;
        if ((((PayResultParams) params).payInfo != null) && (((PayResultParams) params).payChannel != null)) {
            // Until the channel answers, the state is code 2 with PAY_CHANNEL_ERROR, and that is
            // what closing the page during this time reports.
            result = new PayResultState(2, PaymentResult.PAY_CHANNEL_ERROR, null, null);
            // The result area stays hidden while the channel page is on top.
            initResultView(false);
            // Request code 0 is the only one onActivityResult acts on.
            userNavigator.startPayChannel(activity, ((PayResultParams) params).payInfo, ((PayResultParams) params).payChannel, null, 0);
        }
        else {
            // With no channel to launch, the outcome comes straight from the intent and is shown
            // at once.
            result = new PayResultState(((PayResultParams) params).resultCode, ((PayResultParams) params).paymentResult,
                    ((PayResultParams) params).message, ((PayResultParams) params).balance);
            initResultView(true);
            showResultPage();
            polling = result.shouldPoll(((PayResultParams) params).isDeposit);
            queryPayResult(false);
            Logger.debug("on create, start polling");
        }
    }

    /**
     * Inflates the page layout and fetches the button references again; it runs on create and
     * after a rotation, so references kept from before a call point at the discarded layout.
     */
    private void initResultView(boolean isVisible) {
        activity.setContentView(R.layout.netease_mpay__pay_result);

        resultContainer = (ViewGroup)activity.findViewById(R.id.netease_mpay__pay_result);
        resultContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        setCloseVisible(true);
        setBackVisible(false);
        setHelpVisible(false);
        setTitle(activity.getString(((PayResultParams) params).isDeposit ? R.string.netease_mpay__deposit_result_page_title : R.string.netease_mpay__pay_result_page_title));

        depositButtonLayout = activity.findViewById(R.id.netease_mpay__deposit_button_layout);
        payContinueButton = (Button)depositButtonLayout.findViewById(R.id.netease_mpay__pay_continue);
        depositContinueButton = (Button)depositButtonLayout.findViewById(R.id.netease_mpay__deposit_continue);
        returnGameButton = (Button)activity.findViewById(R.id.netease_mpay__return_game);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug("on focus changed" + hasFocus);
        // Regaining focus while a poll cycle is still due starts it at once instead of waiting out
        // the two-second delay.
        if (hasFocus && polling) {
            queryPayResult(true);
        }
    }

    private void finishWithAction(IntentAction.PageAction action) {
        // Always reports the current state, so closing during polling reports the last known
        // result.
        controller.finishWithResult(action, result.code, result.paymentResult, result.message);
    }

    /**
     * Starts at most one poll cycle each time polling is set: the runnable checks and clears the
     * flag, then polls with the interval and timeout stored for the pay method.
     */
    private void queryPayResult(boolean instant) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if(ActivityUtils.isDestroyed(activity))
                    return;

                // The check and clear happen under one lock, so an instant run from a focus change
                // and the delayed run cannot both start a cycle.
                synchronized(activity) {
                    if(false == polling)
                        return;
                    polling = false;
                }

                TrackingEvents trackEvents = new TrackerProvider(activity).load();
                // Mobile card payments use their own interval and timeout settings.
                TrackingEvents.TrackingEvent trackEvent = "mobilecard".equals(((PayResultParams) params).payMethod) ?
                        TrackingEvents.TrackingEvent.MCARD_PAY_RESULT : TrackingEvents.TrackingEvent.PAY_RESULT;
                long delay = trackEvents.getInterval(trackEvent);
                long timeout = trackEvents.getTimeout(trackEvent);
                
                // The deadline is absolute: a timeout of 60000 ms started at time T ends polling
                // at T+60000, however many requests run in between.
                pollPayResult(delay, System.currentTimeMillis() + timeout);
            }
        };
        // The delayed path posts to a Handler bound to the calling thread's looper and runs after
        // 2000 ms.
        if(instant)
            r.run();
        else
            new Handler().postDelayed(r, 2000);
    }

    /**
     * One poll request. A pending answer or any error schedules the next one until the deadline;
     * polling stops once the page is finishing or destroyed.
     */
    private void pollPayResult(final long delay, final long deadline) {
        PayQueryTask payTask = new PayQueryTask(activity,
                params.getGameId(), ((PayResultParams) params).getUserId(), ((PayResultParams) params).orderId,
                false, new ResponseCallback<PayOrderResponse>() {

            // Picks one of three cases from the time left. With no time left, polling ends now.
            // With a full interval left, another poll is scheduled. With less than an interval
            // left, polling ends exactly at the deadline. For example, a delay of 3000 with 2000
            // ms left waits 2000 ms and calls finishPolling without another request.
            private void scheduleNextPoll() {
                if (isFinishing()) {
                    return;
                }
                long now = System.currentTimeMillis();
                if(now >= deadline) {
                    finishPolling();

                } else if (now + delay <= deadline) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollPayResult(delay, deadline);
                        }
                    }, delay);

                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishPolling();
                        }
                    }, deadline - System.currentTimeMillis());
                }
            }

            // Timing out shows a failure for deposits, and the page reports that failure. A payment
            // instead leaves the page as if the user chose to continue paying.
            private void finishPolling() {
                // A timer that fires after the page began finishing or was destroyed does nothing.
                if (isFinishing() || ActivityUtils.isDestroyed(activity))
                    return;
                if (((PayResultParams) params).isDeposit) {
                    // Code 1 marks the deposit as failed, so a later close or rotation reports and
                    // shows failure.
                    result = new PayResultState(1, PaymentResult.PAY_CHANNEL_ERROR, null, null);
                    showFailure(null);
                } else
                    finishWithAction(IntentAction.PageAction.CONTINUE_PAY);
            }

            @Override
            public void onSuccess(PayOrderResponse response) {
                if (isFinishing()) {
                    return;
                }
                // A settled success ends polling; the balance is kept only for deposits, where the
                // success view shows it.
                if (response.isSuccess()) {
                    result = new PayResultState(0, 
                            PaymentResult.SUCCESS, null,
                            ((PayResultParams) params).isDeposit ? response.balance : null);
                    if (((PayResultParams) params).isDeposit) {
                        showDepositSuccess(response.balance);
                    } else {
                        showPaySuccess();
                    }
                    return;
                }

                // A definite failure also ends polling and shows the server message, or the
                // default text when that message is empty.
                if(response.isFailed()) {
                    result = new PayResultState(1, 
                            PaymentResult.PAY_CHANNEL_ERROR, response.message, null);
                    showFailure(response.message);
                    return;
                }
                
                // Any answer that is neither success nor failure counts as still pending.
                scheduleNextPoll();
            }

            @Override
            public void onError(final ErrorKind errorKind, final String message) {
                // Errors are never shown here; each one counts as another pending answer until the
                // deadline.
                scheduleNextPoll();
            }
        });

        if (((PayResultParams) params).isDeposit) {
            payTask.setSilent();
        }
        payTask.execute();
    }

    /**
     * Maps the current code to a view: 1, 3 and 4 show failure, 0 shows success, and every other
     * code, 2 included, shows processing. A deposit success without a balance also shows
     * processing, matching shouldPoll, which keeps polling for it.
     */
    private void showResultPage() {
        switch (result.code) {
            case 1:
            case 3:
            case 4:
                showFailure(result.message);
                break;
            case 0:
                if (((PayResultParams) params).isDeposit) {
                    if (result.balance != null) {
                        showDepositSuccess(result.balance);
                    }
                    else {
                        showProcessing();
                    }
                }
                else {
                    showPaySuccess();
                }
                break;
            default:
                showProcessing();
                break;
        }
    }

    /**
     * Replaces the container content with the deposit success view and swaps the single return
     * button for the pair of continue-pay and continue-deposit buttons.
     */
    private void showDepositSuccess(Integer balance) {
        trackEvent("deposit_success");
        
        // Passing the container as root attaches the inflated layout and returns the container
        // itself, so the lookups below search the whole result area.
        View realResultView = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__deposit_result_success, clearResultContainer());
        ((TextView) realResultView.findViewById(R.id.netease_mpay__username)).setText(userInfo.username);

        TextView userBalance = (TextView) realResultView.findViewById(R.id.netease_mpay__user_balance_amount);
        // A null or negative balance hides the line; a balance of 150 shows as 150 followed by the
        // unit string.
        if ((balance != null) && (balance >= 0)) {
            userBalance.setText(balance + activity.getString(R.string.netease_mpay__price_unit_dian));
            userBalance.setVisibility(View.VISIBLE);
        }
        else {
            userBalance.setVisibility(View.GONE);
        }

        returnGameButton.setVisibility(View.GONE);
        depositButtonLayout.setVisibility(View.VISIBLE);

        // Listeners are set on every render because a rotation fetches new button objects that
        // have none.
        payContinueButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                finishWithAction(IntentAction.PageAction.CONTINUE_PAY);
                StatsTracker.getInstance().trackPage(activity, "return");
            }
        }.toListener());
        depositContinueButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                finishWithAction(IntentAction.PageAction.CONTINUE_DEPOSIT);
                StatsTracker.getInstance().trackPage(activity, "continue");
            }
        }.toListener());
    }
 
    /**
     * An extra message, when present, replaces the order details; otherwise the game icon, product
     * name and formatted price are filled in.
     */
    private void showPaySuccess() {
        trackEvent("pay_success");
        
        View realResultView = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__pay_result_success, clearResultContainer());
        TextView extInfo = (TextView)realResultView.findViewById(R.id.netease_mpay__ext_qr_code_pay_message);
        View orderDetail = realResultView.findViewById(R.id.netease_mpay__pay_result_order_detail);
        if (((PayResultParams) params).extMessage != null) {
        	orderDetail.setVisibility(View.GONE);
        	extInfo.setVisibility(View.VISIBLE);
        	extInfo.setText(((PayResultParams) params).extMessage);
        }
        else {
        	extInfo.setVisibility(View.GONE);
        	orderDetail.setVisibility(View.VISIBLE);
            Drawable icon = GameIconCache.getIcon(activity);
            // Without a cached icon, the layout's own image stays.
            if (icon != null) {
                ImageView gameIcon = (ImageView) realResultView.findViewById(R.id.netease_mpay__game_icon);
                gameIcon.setImageDrawable(icon);
            }
            ((TextView) activity.findViewById(R.id.netease_mpay__product_name)).setText(((PayResultParams) params).productName);
            ((TextView) activity.findViewById(R.id.netease_mpay__pay_result_price)).setText(OrderInit.formatPrice(activity, ((PayResultParams) params).price));
        }

        // A successful payment offers only the return-to-game button.
        returnGameButton.setVisibility(View.VISIBLE);
        returnGameButton.setText(R.string.netease_mpay__return_game);
        returnGameButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                finishWithAction(IntentAction.PageAction.CONTINUE_PAY);
                StatsTracker.getInstance().trackPage(activity, "return");
            }
        }.toListener());

        depositButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the same buttons as the matching success view: deposits get continue-pay and
     * continue-deposit, payments get return to game.
     */
    private void showFailure(String reason) {
        trackEvent(((PayResultParams) params).isDeposit ? "deposit_fail" : "pay_fail");
        
        View realResultView = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__pay_result_failure, clearResultContainer());
        ((TextView)realResultView.findViewById(R.id.netease_mpay__order_result)).setText(
                ((PayResultParams) params).isDeposit ? R.string.netease_mpay__prepay_result_failed : R.string.netease_mpay__pay_fail);

        ((TextView)realResultView.findViewById(R.id.netease_mpay__pay_failure_reason)).setText(
                TextUtils.isEmpty(reason) ? activity.getString(R.string.netease_mpay__op_failure_and_try_later) : reason);

        if (((PayResultParams) params).isDeposit) {
            returnGameButton.setVisibility(View.GONE);
            depositButtonLayout.setVisibility(View.VISIBLE);

            payContinueButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    finishWithAction(IntentAction.PageAction.CONTINUE_PAY);
                    StatsTracker.getInstance().trackPage(activity, "return");
                }
            }.toListener());
            depositContinueButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    finishWithAction(IntentAction.PageAction.CONTINUE_DEPOSIT);
                    StatsTracker.getInstance().trackPage(activity, "continue");
                }
            }.toListener());
        }
        else {
            returnGameButton.setVisibility(View.VISIBLE);
            returnGameButton.setText(R.string.netease_mpay__return_game);
            returnGameButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    finishWithAction(IntentAction.PageAction.CONTINUE_PAY);
                    StatsTracker.getInstance().trackPage(activity, "return");
                }
            }.toListener());

            depositButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading animation from a bundled HTML asset in a WebView while the outcome is
     * pending. Its return button is labeled return for deposits and return to game for payments.
     */
    private void showProcessing() {
        trackEvent(((PayResultParams) params).isDeposit ? "deposit_loading" : "pay_loading");
        
        LayoutInflater inflater = LayoutInflater.from(activity);
        View realResultView = inflater.inflate(R.layout.netease_mpay__pay_result_unknown, clearResultContainer());

        WebView webviewAnimation = (WebView) realResultView.findViewById(R.id.netease_mpay__loading_animation);
        webviewAnimation.setVerticalScrollBarEnabled(false);
        webviewAnimation.setHorizontalScrollBarEnabled(false);
        webviewAnimation.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webviewAnimation.getSettings();
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webviewAnimation.setWebChromeClient(new WebChromeClient());
        webviewAnimation.loadUrl("file:///android_asset/netease_mpay/processing.html");

        returnGameButton.setVisibility(View.VISIBLE);
        returnGameButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                finishWithAction(IntentAction.PageAction.CONTINUE_PAY);
                StatsTracker.getInstance().trackPage(activity, "return");
            }
        }.toListener());

        depositButtonLayout.setVisibility(View.GONE);
        returnGameButton.setText(((PayResultParams) params).isDeposit ? R.string.netease_mpay__return : R.string.netease_mpay__return_game);

        ((TextView) activity.findViewById(R.id.netease_mpay__pay_wait_result)).setText(
                "mobilecard".equals(((PayResultParams) params).payMethod) ? R.string.netease_mpay__pay_wait_mcard_paying : R.string.netease_mpay__pay_wait_paying);
    }

    /**
     * Empties the container so that each show method replaces the previous view instead of
     * stacking on it; a null container is returned unchanged.
     */
    private ViewGroup clearResultContainer() {
        if (resultContainer == null)
            return resultContainer;

        resultContainer.removeAllViews();
        return resultContainer;
    }
    
    @Override
    protected BaseIntentParams createPageParams(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void trackEvent(String action) {
        super.trackEvent(action);
        StatsTracker.getInstance().logPageSwitch(activity, action);
    }
}
