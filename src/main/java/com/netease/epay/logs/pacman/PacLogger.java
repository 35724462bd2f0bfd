/*
 * Package-private wrappers that hand tag and message to android.util.Log at info, debug, error or
 * verbose level.
 */
package com.netease.epay.logs.pacman;

import android.util.Log;

class PacLogger {
    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
