/*
 * Reads an int from the SDK's single private preferences file, giving defValue when the key is
 * absent.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;

public class SharedPreferencesUtil {
    private static final String SP_NAME = "epaysdk_sp";

    public static int readInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
