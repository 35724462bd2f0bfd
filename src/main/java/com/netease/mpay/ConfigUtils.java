package com.netease.mpay;

import android.content.pm.ActivityInfo;

/** Reads the game's screen settings. */
public class ConfigUtils {
    /** Whether a screen orientation setting (ActivityInfo.SCREEN_ORIENTATION_*) is a landscape one. */
    public static boolean isLandscape(int screenOrientation) {
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return true;
            default:
                return false;
        }
    }
}
