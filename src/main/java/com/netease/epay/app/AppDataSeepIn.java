/*
 * Holds process-wide static strings: a key/value map and a separate H5 data value. Writes are
 * accepted only when AppUtils.isEpayApp returns true for the given context, while reads have no
 * such check. seepVersion counts the accepted map writes so callers can tell when the map has
 * changed.
 */
package com.netease.epay.app;

import android.content.Context;

import com.netease.epay.sdk.base.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class AppDataSeepIn {
    private static Map<String, String> seep = new HashMap<>();
    private static String dataFormH5;
    private static int seepVersion = 0;

    public static final String KEY_DATA_FROM_H5 = "dataFormH5";
    public static final String KEY_MAIN_APP_HASH = "mainAppHash";
    public static final String KEY_MULTI_OPEN = "multiOpen";


    public static void dataFormH5(Context context, String data) {
        if (AppUtils.isEpayApp(context))
            dataFormH5 = data;
    }

    public static void seep(Context context, String key, String value) {
        if (AppUtils.isEpayApp(context)) {
            seep.put(key, value);
            // Bumped on every accepted put, even when it overwrites a key with the same value.
            seepVersion++;
        }
    }

    public static String read(String key) {
        return seep.get(key);
    }


    public static String readDataFormH5() {
        return dataFormH5;
    }

    public static int seepVersion() {
        return seepVersion;
    }


}
