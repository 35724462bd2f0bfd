package com.netease.epay.sdk.base_pay;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;

/**
 * The state of the pay running now.
 */
public class PayData {
    /**
     * The order the user pays; bus.orderId may become a sub-order of it.
     */
    public static String mainOrderId;
    public static String mainAccountId;
    public static HomeData.EbankInfo ebankInfo;
    public static HomeData.Deduction deduction;
    public static PrepayInfo prepayInfo;
    public static BalanceInfo balanceInfo;
    public static IPayChooser nowPayChooser;
    public static SwitchAccountPermit switchAccountPermit;
    /**
     * The pay method whose phone check was started last.
     */
    public static String lastCheckPhonePayMethodTag;

    public static void resetData() {
        mainOrderId = null;
        mainAccountId = null;
        ebankInfo = null;
        deduction = null;
        prepayInfo = null;
        balanceInfo = null;
        nowPayChooser = null;
        switchAccountPermit = null;
        lastCheckPhonePayMethodTag = null;
        PrepayInfo.selected = false;
    }
}
