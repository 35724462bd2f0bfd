package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.MpayConfig;

/**
 * What a mobile number login page is opened with: the params of the login it serves, the
 * related-account info the server gave, and whether close and back are offered.
 */
public class MobileLoginIntent extends BaseIntentParams {
    private final BaseIntentParams baseParams;
    private final String relatedInfo;
    public final boolean closeEnabled;
    public final boolean backEnabled;

    public MobileLoginIntent(BaseIntentParams baseParams, String relatedInfo, boolean closeEnabled, boolean backEnabled) {
        super(baseParams);
        this.baseParams = baseParams;
        this.relatedInfo = relatedInfo;
        this.closeEnabled = closeEnabled;
        this.backEnabled = backEnabled;
    }

    public MobileLoginIntent(Intent intent) {
        this((MobileLoginIntent) stored(intent));
    }

    private MobileLoginIntent(MobileLoginIntent source) {
        this(source.baseParams, source.relatedInfo, source.closeEnabled, source.backEnabled);
    }

    public BaseIntentParams getBaseParams() {
        return baseParams;
    }

    public MpayConfig getAppConfig() {
        return getConfig();
    }

    public String getRelatedInfo() {
        return relatedInfo;
    }
}
