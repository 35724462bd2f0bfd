/*
 * Returns a lasting device id: the system's Android id when it is non-empty, else a random UUID
 * made once, stored in private preferences and read back on later calls.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    /**
     * The device's Android id, or an id made once and kept when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("netease_mpay__device", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", null);
        // Only the first call without an Android id writes the UUID; apply() saves it in the
        // background.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
