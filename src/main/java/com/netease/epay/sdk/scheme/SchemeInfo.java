/*
 * Fields read from a scheme's JSON, which toUserInfo turns into user credentials.
 */
package com.netease.epay.sdk.scheme;

import android.text.TextUtils;

import com.netease.epay.sdk.core.UserCredentials;

public class SchemeInfo {
    public String cookie;
    public String cookieType;

    public String loginId;
    public String loginKey;
    public String loginToken;

    public String outerAccountId;

    public String orderPlatformId;
    public String orderId;

    public String appParam;
    public String platformSign;

    public UserCredentials toUserInfo() {
        UserCredentials.Build build = null;
        // Login id, key and token together take precedence over cookie, which takes precedence
        // over outerAccountId; null comes back when none applies. For example, a cookie plus only
        // loginId uses the cookie, because all three login fields are needed.
        if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginKey) && !TextUtils.isEmpty(loginToken)) {
            build = new UserCredentials.BuildLoginId().loginId(loginId).loginKey(loginKey).loginToken(loginToken);
        } else if (!TextUtils.isEmpty(cookie)) {
            build = new UserCredentials.BuildCookie().cookie(cookie).cookieType(cookieType);
        } else if (!TextUtils.isEmpty(outerAccountId)) {
            build = new UserCredentials.BuildAccount().outerAccountId(outerAccountId);
        }
        return build != null ? build.build() : null;
    }
}
