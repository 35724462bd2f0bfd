package com.netease.epay.sdk.base.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;

/**
 * Base of the SDK's activities: keeps them on the SDK activity stack, themes their views and leads
 * the back key through back, interceptExit and realExit.
 */
public class SdkActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkActivityManager.onActivityCreate(this);
        if (isTransparentStatusBar() && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        onCreateSdkActivity(savedInstanceState);
        LightDarkSupport.setLightOrDarkMode(this, getWindow().getDecorView());
    }

    protected void onCreateSdkActivity(Bundle savedInstanceState) {
    }

    protected boolean isTransparentStatusBar() {
        return true;
    }

    /**
     * A full-page fragment in the content handles back itself; otherwise the page is left.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID);
        if (fragment instanceof FullSdkFragment) {
            ((FullSdkFragment) fragment).back(null);
        } else {
            back(null);
        }
    }

    /**
     * The back button of a title bar (android:onClick="back") and the back key.
     */
    public void back(View view) {
        interceptExit();
    }

    /**
     * A page that asks before leaving overrides this and calls realExit when the user agrees.
     */
    public void interceptExit() {
        realExit();
    }

    public void realExit() {
        exitNotify(ErrorCode.CUSTOM_CODE.USER_ABORT);
        finish();
    }

    /**
     * Tells the page's flow that the user left it with the given code.
     */
    public void exitNotify(ErrorCode.CUSTOM_CODE code) {
    }

    @Override
    protected void onDestroy() {
        FrameworkActivityManager.onActivityDestroy(this);
        super.onDestroy();
    }
}
