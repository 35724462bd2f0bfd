package com.netease.mpay;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.widget.AlertDialogs;
import com.netease.mpay.widget.StatsTracker;

/**
 * The base of the mpay screens: a presenter that MpayActivity drives. onCreate builds the params
 * through the hooks parseIntent, createIntentParams, createArgs and createPageParams, which lead
 * one to the next, so a screen overrides whichever one it names.
 */
public abstract class BaseActivity<T extends BaseIntentParams> {
    protected final FragmentActivity activity;
    protected T params;
    protected final PayRouter userNavigator = new PayRouter();

    public BaseActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        params = (T) parseIntent(activity.getIntent());
    }

    protected BaseIntentParams parseIntent(Intent intent) {
        return createIntentParams(intent);
    }

    protected BaseIntentParams createIntentParams(Intent intent) {
        return createArgs(intent);
    }

    protected BaseIntentParams createArgs(Intent intent) {
        return createPageParams(intent);
    }

    /**
     * The last hook: the params object the screen was opened with.
     */
    protected BaseIntentParams createPageParams(Intent intent) {
        return Navigator.getParams(intent);
    }

    /**
     * @return true when the screen took care of back; false lets the activity finish.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onDestroy() {
    }

    public void trackEvent(String action) {
        StatsTracker.getInstance().logPageSwitch(activity, action);
    }

    protected void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    protected AlertDialogs getAlertDialogs() {
        return new AlertDialogs(activity);
    }

    protected AlertDialogs getDialogHelper() {
        return getAlertDialogs();
    }

    protected boolean isFinishing() {
        return activity.isFinishing();
    }

    protected void finishWithCode(int resultCode) {
        activity.setResult(resultCode);
        activity.finish();
    }
}
