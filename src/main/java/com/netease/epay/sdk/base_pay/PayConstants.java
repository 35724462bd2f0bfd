package com.netease.epay.sdk.base_pay;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Promotion;

import java.math.BigDecimal;

/**
 * The order's amounts: the discount of the marked promotions and what is left to pay.
 */
public class PayConstants {

    /**
     * The discount of the promotions marked in PayData.deduction; an e-bank pay takes none.
     */
    public static BigDecimal getDiscountAmount(boolean isEbank) {
        BigDecimal discount = new BigDecimal("0.00");
        if (isEbank || PayData.deduction == null || !PayData.deduction.hasDeduction
                || PayData.deduction.promotionInfo == null || PayData.deduction.promotionInfo.promotions == null) {
            return discount;
        }
        for (Promotion promotion : PayData.deduction.promotionInfo.promotions) {
            if (promotion.isMark && promotion.discountAmount != null) {
                discount = discount.add(new BigDecimal(promotion.discountAmount));
            }
        }
        return discount;
    }

    /**
     * The order amount less the discount, never below 0.
     */
    public static BigDecimal getNewDiscountAmount(boolean isEbank) {
        BigDecimal order = BaseData.originalAmount != null ? BaseData.originalAmount : BigDecimal.ZERO;
        BigDecimal rest = order.subtract(getDiscountAmount(isEbank));
        return rest.compareTo(BigDecimal.ZERO) > 0 ? rest : new BigDecimal("0.00");
    }
}
