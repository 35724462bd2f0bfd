package com.netease.epay.sdk.pay.flow;

import static org.junit.Assert.assertEquals;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_pay.PayData;

import org.junit.Test;

import java.math.BigDecimal;

public class CardLimitCheckerTest {

    @Test
    public void stateFollowsTheCardsLimitAgainstTheAmountDue() {
        PayData.deduction = null;
        BaseData.originalAmount = new BigDecimal("50.00");
        assertEquals(0, CardLimitChecker.getCardLimitState(null));
        assertEquals(2, CardLimitChecker.getCardLimitState(SdkGson.toObject("{\"isBankSend\":false}", Card.class)));
        assertEquals(1, CardLimitChecker.getCardLimitState(SdkGson.toObject("{\"isBankSend\":true}", Card.class)));
        assertEquals(2, CardLimitChecker.getCardLimitState(SdkGson.toObject("{\"isBankSendLimitAmount\":\"80\"}", Card.class)));
        assertEquals(1, CardLimitChecker.getCardLimitState(SdkGson.toObject("{\"isBankSendLimitAmount\":\"50\"}", Card.class)));
    }
}
