package com.netease.epay.sdk.base.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "epaysdk";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", since Log rejects a null message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
