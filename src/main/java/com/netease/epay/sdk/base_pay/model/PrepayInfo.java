package com.netease.epay.sdk.base_pay.model;

/**
 * The prepaid balance the order may use; selected tells whether the user chose to use it.
 */
public class PrepayInfo {
    public static boolean selected;

    public String totalBalance;
    public String deductionAmount;
    public boolean isShowPrecard;
}
