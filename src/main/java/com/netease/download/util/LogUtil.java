/*
 * Passes the tag and message straight to android.util.Log at error or verbose level.
 */
package com.netease.download.util;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
