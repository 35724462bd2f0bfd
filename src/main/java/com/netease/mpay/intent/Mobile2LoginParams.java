package com.netease.mpay.intent;

import com.netease.mpay.server.response.Mobile2LoginResponse;

/** The SMS code page's params under the chooser's name. */
public class Mobile2LoginParams extends Mobile2LoginIntent {
    public Mobile2LoginParams(BaseIntentParams baseParams, String mobile, String account,
                              MobileLoginParams.LoginMode mode, Mobile2LoginResponse response) {
        super(baseParams, mobile, account, mode, response);
    }
}
