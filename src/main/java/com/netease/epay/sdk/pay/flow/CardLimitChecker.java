/*
 * Sorts a card against its bank-send limit amount into 0 for no card, or 2 or 1 as traced below.
 */
package com.netease.epay.sdk.pay.flow;

import android.text.TextUtils;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base_pay.PayConstants;

import java.math.BigDecimal;

public class CardLimitChecker {
    public static int getCardLimitState(Card card){
        int state = 1;
        if (card == null) {
            state = 0;
        } else if (TextUtils.isEmpty(card.isBankSendLimitAmount) || "null".equals(card.isBankSendLimitAmount)) {
            //没有限额
            if (!card.isBankSend()) {
                state = 2;
            }
        } else {
            //存在限额时,判断是否超过
            BigDecimal limit = new BigDecimal(card.isBankSendLimitAmount);
            // Example: with limit "500", an amount of 200 gives 2, while 500 or more keeps 1. With
            // no limit, a card that isn't bank-send gives 2.
            if (PayConstants.getNewDiscountAmount(false).compareTo(limit) < 0) {
                state = 2;
            }
        }
        return state;
    }
}
