/*
 * Shows a web login page for login config 18 inside a WebView with a bitmap background. Each
 * navigation is checked against the config's redirect URL. On a match, the ST query parameter is
 * read and exchanged through BattleNetLoginTask for a session. The outcome goes back through the
 * params as a LoginResult or CancelledResult. Back walks the web history before closing the
 * window, closing applies a CancelledResult, and a progress bar follows page loading.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.netease.mpay.e.BattleNetLoginTask;
import com.netease.mpay.e.LoginTask;
import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.BattleNetLoginParams;
import com.netease.mpay.intent.CancelledResult;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.server.response.Coupon;
import com.netease.mpay.server.response.LoginConfig;
import com.netease.mpay.server.response.LoginConfigs;
import com.netease.mpay.widget.AlertDialogs;
import com.netease.mpay.widget.BitmapUtils;
import com.netease.mpay.widget.DeviceUtils;
import com.netease.mpay.widget.StatsTracker;
import com.netease.mpay.widget.UrlMatcher;
import com.netease.mpay.widget.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class BattleNetLoginActivity extends WebViewActivity {
    private LoginConfig config;
    private ProgressBar progressBar;

    public BattleNetLoginActivity(FragmentActivity activity) {
        super(activity, R.layout.netease_mpay__login_battle_net,
                R.id.netease_mpay__login_web_page);
    }

    protected BattleNetLoginParams createParams(Intent intent) {
        return new BattleNetLoginParams(intent);
    }

    @Override
    protected BaseIntentParams createArgs(Intent args) {
        return createParams(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds the page URL and the redirect URL that shouldOverrideUrlLoading matches against.
        this.config = LoginConfigs.get(activity, params.getGameId()).getConfig(18);

        // Background setup is wrapped as a whole, so a decode or view failure is only logged and
        // the page still loads.
        try {
            webView.setBackgroundColor(Color.TRANSPARENT);

            Resources res = activity.getResources();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            // The image is decoded at the display width minus the 48dp action-bar panel height,
            // and at the full display height. The landscape or portrait image is picked from the
            // configured screen orientation.
            Bitmap src = BitmapUtils.decode(
                    res,
                    ConfigUtils.isLandscape(params.getConfig().mScreenOrientation)
                            ? R.drawable.netease_mpay__img_src_bg_battle_net_landscape
                            : R.drawable.netease_mpay__img_src_bg_battle_net_portrait,
                    displayMetrics.widthPixels
                            - res.getDimensionPixelSize(R.dimen.netease_mpay__action_bar_panel_height_48),
                    displayMetrics.heightPixels, true);
            // setBackground exists from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.setBackground(new BitmapDrawable(res, src));
            } else {
                webView.setBackgroundDrawable(new BitmapDrawable(res, src));
            }
        } catch (Throwable t) {
            Logger.log(t);
        }
        progressBar = (ProgressBar) activity
                .findViewById(R.id.netease_mpay__progress);

        // loadUrl with extra headers exists from API 8. Below that the page loads without the
        // Device-Id header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Device-Id",
                    DeviceUtils.getDeviceId(activity));
            webView.loadUrl(config.url, extraHeaders);
        } else {
            webView.loadUrl(config.url);
        }

        StatsTracker.trackSimpleEvent(activity, StatsTracker.EventKeys.CODE_18);
    }

    @Override
    public void closeWindow() {
        new CancelledResult().applyTo(activity);
        StatsTracker.trackSimple(activity, StatsTracker.EventKeys.CODE_18, "cancel");
    }

    @Override
    public boolean onBackPressed() {
        // Back goes through the web history first and closes the window only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeWindow();
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 100 hides the bar. Any lower value shows it again if needed and updates its progress.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    private void loginWithSt(final String st) {
        final BattleNetLoginParams loginParams = (BattleNetLoginParams) params;
        new BattleNetLoginTask(activity, loginParams.getGameId(), loginParams.getUid(), loginParams.getLoginExtras(),
                st, new LoginTask.Callback() {
            @Override
            public void onError(ResponseCallback.ErrorKind kind, String msg) {
                // An error with no message ends the flow quietly as cancelled. An error with a
                // message offers a retry with the same ST, or a return that also cancels.
                if (TextUtils.isEmpty(msg)) {
                    loginParams.returnResult(activity, new CancelledResult());
                } else {
                    new AlertDialogs(activity).showConfirm(msg, activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginWithSt(st);
                        }
                    }, activity.getString(R.string.netease_mpay__return), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginParams.returnResult(activity, new CancelledResult());
                        }
                    }, false);
                }
            }

            @Override
            public void onSuccess(String sessionId, Coupon coupon) {
                loginParams.returnResult(activity, new LoginResult(sessionId, coupon));
            }
        }).execute();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isHandled = false;
        // A URL is handled here only if it matches the redirect URL and carries a non-empty ST
        // parameter. Empty URLs, non-matching URLs, a missing ST and parse exceptions all fall
        // through to the base handling.
        if (!TextUtils.isEmpty(url)) {
            boolean isMatched = UrlMatcher.matches(config.redirectUrl,
                    url);

            if (isMatched) {
                String st;
                try {
                    st = Uri.parse(url).getQueryParameter("ST");
                    if (!TextUtils.isEmpty(st)) {
                        loginWithSt(st);
                        // The success event is recorded when the exchange task starts, before its
                        // result is known.
                        StatsTracker.trackSimple(activity, StatsTracker.EventKeys.CODE_18, "success");
                        isHandled = true;
                    }
                } catch (NullPointerException | UnsupportedOperationException e) {
                    Logger.log(e);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }

        if (!isHandled) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Returning true keeps the WebView from loading the redirect page itself.
        return true;
    }
}
