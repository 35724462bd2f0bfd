package com.netease.mpay;

import android.app.Activity;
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

    /**
     * Whether a configuration change may have turned the screen: not when the game fixes the
     * orientation (ActivityInfo.SCREEN_ORIENTATION_*).
     */
    public static boolean isOrientationChanged(Activity activity, int screenOrientation) {
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return false;
            default:
                return true;
        }
    }
}
