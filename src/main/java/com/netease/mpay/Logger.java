package com.netease.mpay;

import android.util.Log;

/**
 * The mpay log: messages and exceptions go to the Android log under the tag "mpay".
 */
public class Logger {
    private static final String TAG = "mpay";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "exception", t);
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
