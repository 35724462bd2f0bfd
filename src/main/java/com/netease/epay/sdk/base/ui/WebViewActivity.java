/*
 * Hosts a WebViewFragment for a URL passed in the launching intent. Each launch overload first
 * stores the caller's stack trace in a static field. If the URL is empty, the activity shows an
 * error dialog and reports that trace along with the recorded controller steps. On destroy it may
 * end the SDK flow with a failure code taken from intent extras. finish always returns the
 * launching intent with RESULT_OK.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.datac.DataPointCaches;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

public class WebViewActivity extends FragmentLayoutActivity {
    /**
     * Action name and error code used only in the empty-URL report built in handleInvalidUrl.
     */
    private static final String ACTION_URL_ERROR = "WebViewOpenEmptyUrl";
    private static final String CODE_URL_ERROR = "-310010";

    private String url;
    private boolean isNeedTitle;
    private boolean isNeedSecondTitle;
    private boolean isNeedBack;

    /**
     * Static, written by every launch call and cleared in onDestroy, so it holds the stack of the
     * most recent launch.
     */
    private static String stackTrace;

    public static void launch(Context context, String url) {
        launch(context, url, true, true);
    }

    /**
     * Title flags go in as extras. The requestCode overload sets none, so onCreate falls back to
     * true for both.
     */
    public static void launch(Context context, String url, boolean isNeedTitle, boolean isNeedSecondTitle) {
        initStackTrace();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isNeedTitle", isNeedTitle);
        intent.putExtra("isNeedSecondTitle", isNeedSecondTitle);
        context.startActivity(intent);
    }

    /**
     * Started for a result, which finish always sets to RESULT_OK.
     */
    public static void launch(FragmentActivity context, String url, int requestCode) {
        initStackTrace();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read only on a fresh start, before super.onCreate runs. On a restored
        // instance the fields keep their defaults: url null and all flags false.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
            isNeedTitle = getIntent().getBooleanExtra("isNeedTitle", true);
            isNeedSecondTitle = getIntent().getBooleanExtra("isNeedSecondTitle", true);
            // Inverts the hide flag. If the flag is true, no back button is shown; if it is
            // absent, the back button is shown.
            isNeedBack = getIntent().getBooleanExtra("epaysdk_hide_back_button_flag", false)? false : true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment getFirstFragment() {
        Fragment fragment = null;
        // A null or empty URL yields no fragment, and an error dialog is shown instead.
        if (!TextUtils.isEmpty(url)) {
            fragment = WebViewFragment.newInstance(isNeedTitle, isNeedSecondTitle, isNeedBack, url, null, null);
        } else {
            handleInvalidUrl();
        }
        return fragment;
    }

    private static void initStackTrace() {
        // The Throwable is never thrown; it only captures the call stack of the launch method.
        stackTrace = Log.getStackTraceString(new Throwable());
    }

    private void handleInvalidUrl() {
        // Error dialog with an empty title. Its callback finishes the activity, which also sets
        // the result.
        OnlyMessageFragment.getInstance("", getString(R.string.epaysdk_webview_error_url), new OnlyMessageFragment.IOnlyMessageCallback() {
            @Override
            public void callback(String code, String msg) {
                finish();
            }
        }).show(getSupportFragmentManager(), "error_url");

        // stackTrace is null here if the activity was started without a launch method, and the
        // string then contains "null".
        String errorDesc = "invalid URL" + ", BizSteps : " + DataPointCaches.getControllerSteps() + ", stackTrace : " + stackTrace;
        final SWBuilder builder = new SWBuilder();
        builder.action(ACTION_URL_ERROR).errorCode(CODE_URL_ERROR).errorDes(errorDesc);
        PacManHelper.eat(builder.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getIntent() != null) {
            String epaysdk_shutdown_after_web_page_code = getIntent().getStringExtra("epaysdk_shutdown_after_web_page_code");
            String epaysdk_shutdown_after_web_page_desc = getIntent().getStringExtra("epaysdk_shutdown_after_web_page_desc");
            // A non-empty shutdown code takes priority; the quit-flag path runs only when no
            // shutdown code is present.
            if (epaysdk_shutdown_after_web_page_code != null && epaysdk_shutdown_after_web_page_code.length() > 0) {
                SdkExitKeeper.callExitFailed(epaysdk_shutdown_after_web_page_code, epaysdk_shutdown_after_web_page_desc);
            }
            else {
                boolean epaysdk_quit_after_close_flag = getIntent().getBooleanExtra("epaysdk_quit_after_close_flag", false);
                String epaysdk_webivew_page_errorCode = getIntent().getStringExtra("epaysdk_webivew_page_errorCode");
                String epaysdk_webivew_page_errorDesc = getIntent().getStringExtra("epaysdk_webivew_page_errorDesc");

                // Both the quit flag and a non-empty page error code are needed to exit with a
                // failure.
                if (epaysdk_quit_after_close_flag && !TextUtils.isEmpty(epaysdk_webivew_page_errorCode)) {
                    SdkExitKeeper.callExitFailed(epaysdk_webivew_page_errorCode, epaysdk_webivew_page_errorDesc);
                }

            }
        }
        // Cleared so the next launch records a fresh trace.
        stackTrace = null;
    }

    @Override
    public void finish() {
        // Returns the launching intent, with all its extras, as result data whatever happened on
        // the page.
        setResult(Activity.RESULT_OK, getIntent());
        super.finish();
    }
}
