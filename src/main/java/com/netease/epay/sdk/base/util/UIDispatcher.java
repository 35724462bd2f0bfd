package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread. The activity may be null.
 */
public class UIDispatcher {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Activity activity, Runnable runnable) {
        handler.post(runnable);
    }

    public static void runOnUiThread(Activity activity, Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
