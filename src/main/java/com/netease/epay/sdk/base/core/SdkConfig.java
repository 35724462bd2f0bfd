package com.netease.epay.sdk.base.core;

import android.graphics.Color;

public class SdkConfig {
    /**
     * Button colours in the order pressed, enabled, default (disabled).
     */
    public static int[] BTN_COLOR = {Color.rgb(0x1f, 0x5f, 0xc4), Color.rgb(0x2f, 0x80, 0xed), Color.rgb(0xa8, 0xc8, 0xf4)};
}
