package com.netease.mpay.widget;

/**
 * The SDK-side switch of the ticket-login fallback; the server config decides as well.
 */
public class FeatureFlags {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
