/*
 * Mutable holder with no logic for the values a payment summary shows: chosen card text, account
 * switching, discount, prepaid, order and real pay amounts. Callers fill and read the public
 * fields directly.
 */
package com.netease.epay.sdk.base_pay.model;

import android.support.annotation.ColorInt;

import com.netease.epay.sdk.base_pay.R;

import java.math.BigDecimal;

public class PayTableShowConfig {

    public boolean showPaySelectorVisible;
    public String ebankCardLabel; //eg  储蓄卡快捷
    public String bankCardDesc; //eg  中国农业银行(1234)

    public boolean showSwitchAccount = false;
    public String switchAccountDesc; //eg  其它xxx@163.com账户
    public String currentAccount;

    public boolean showDiscount;
    public BigDecimal discountAmount;
    public String discountDesc;
    @ColorInt
    public int discountColor = 0; //default
    public boolean discountSelected;

    public boolean showPrePay;
    public BigDecimal prePayAmount;
    public boolean showOrderAmount;
    public BigDecimal orderAmount;
    public BigDecimal realPayAmount;
    public int switchAccountArrowRes = R.string.epaysdk_switch;
    public boolean canSwitchAccount = false;
}
