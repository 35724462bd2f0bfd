package com.netease.mpay;

import android.content.pm.ActivityInfo;

/**
 * The game's settings for the mpay screens, handed to every screen with its params.
 */
public class MpayConfig {
    public int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
