package com.netease.mpay.storage.config;

import android.content.Context;

import com.netease.mpay.R;

/**
 * The SDK's settings: the content-permission switch and the mpay server address (the string
 * netease_mpay__server_url unless serverUrl is set).
 */
public class SdkSettings {
    public static SdkSettings current = new SdkSettings();

    public boolean contentPermissionDisabled;
    public String serverUrl;

    public boolean isContentPermissionDisabled() {
        return contentPermissionDisabled;
    }

    public String getServerUrl(Context context) {
        return serverUrl != null ? serverUrl : context.getString(R.string.netease_mpay__server_url);
    }
}
