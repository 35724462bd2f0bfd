/*
 * Offers the account balance as one choice in the pay method list. It shows a fixed title with the
 * balance text as its description. It counts as usable only when the balance in
 * PayData.balanceInfo covers the order amount left after the marked promotions.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.R;

import java.math.BigDecimal;

/**
 * Paying from the account balance (PayData.balanceInfo).
 */
public class BalanceInfo implements IPayChooser {
    public String accountBalance;

    public static String getBalancePayingDesp() {
        return "账户余额";
    }

    /**
     * Whether the balance covers the amount.
     */
    public static boolean compareTo(BigDecimal amount) {
        // A missing balance or amount counts as not covering, so the choice becomes unusable
        // instead of throwing.
        if (PayData.balanceInfo == null || PayData.balanceInfo.accountBalance == null || amount == null) {
            return false;
        }
        // Compares by value, not scale: a balance of "10.0" against an amount of 10.00 gives 0,
        // which counts as covering.
        return new BigDecimal(PayData.balanceInfo.accountBalance).compareTo(amount) >= 0;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_bankdefault;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getTitle() {
        return getBalancePayingDesp();
    }

    @Override
    public String getDesp() {
        return accountBalance;
    }

    @Override
    public boolean isUsable() {
        // Reads PayData.balanceInfo, not this instance. Passing false keeps the promotion
        // discount, so an order of 100.00 with 20.00 off needs a balance of at least 80.00.
        return compareTo(PayConstants.getNewDiscountAmount(false));
    }
}
