package com.netease.mpay.intent;

import com.netease.mpay.server.response.MobileSmsResponse;

/** What the SMS code page of the mobile SMS login is opened with. */
public class Mobile2LoginIntent extends MobileLoginParams {
    public Mobile2LoginIntent(BaseIntentParams baseParams, String mobile, String account, LoginMode mode,
                              MobileSmsResponse response) {
        super(baseParams, mobile, account, mode, response);
    }
}
