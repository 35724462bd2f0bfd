/*
 * Data object for the account information query: it holds the nested account info and offers a
 * getter for the mobile number that returns null when the info is absent.
 */
package com.netease.epay.sdk.base.model;

import android.support.annotation.Keep;

// 账户信息查询接口返回的dto
@Keep
public class AccountInfoDto {
    //accountInfo包含了accountMobile和hasShortPwd
    public Info accountInfo;

    public String getMobile() {
        return accountInfo != null ? accountInfo.accountMobile : null;
    }

    @Keep
    public static class Info {
        private String accountMobile;
        public boolean hasShortPwd;
    }
}
