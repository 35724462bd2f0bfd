/*
 * Builds PayData state from JSON with SdkGson and runs PayTableShowConfigHelper.calculate to check
 * the amount due and the labels for a card chooser and an e-bank chooser. It then checks
 * CardLimitChecker, the chooser row models and MsonUtil's schema parsing. Both tests set
 * BaseData.appContext from a set-up activity before building any of these models.
 */
package com.netease.epay.sdk.base_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.UnionPayInfo;
import com.netease.epay.sdk.base_pay.model.WechatPayInfo;
import com.netease.epay.sdk.pay.flow.CardLimitChecker;
import com.netease.epay.sdk.pay.mmodel.MsonUtil;
import com.netease.epay.sdk.pay.mmodel.PaySchemaInfo;
import com.netease.epay.sdk.train.model.BankJifenDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * The pay table's pieces: amounts, card limit state, chooser rows and the pay schema reader.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTableTest {

    @Test
    public void cardPaysLessTheDiscountAndAnEbankPaysTheOrder() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BaseData.appContext = activity.getApplication();
        // resetData clears earlier pay state, so only the amount, deduction and chooser set below
        // feed the calculation.
        PayData.resetData();
        BaseData.originalAmount = new BigDecimal("100.00");
        // One marked FIXED promotion of 10.00 on an order of 100.00 gives realPay = 100.00 - 10.00
        // = 90.00 and the discount text 立减10.00元.
        PayData.deduction = SdkGson.toObject("{\"hasDeduction\":true,\"promotionInfo\":{\"promotions\":"
                + "[{\"isMark\":true,\"promotionType\":\"FIXED\",\"discountAmount\":\"10.00\"}]}}", HomeData.Deduction.class);
        // The description is built from the card's bank name and tail number, as 招商银行(1234).
        PayData.nowPayChooser = SdkGson.toObject("{\"bankName\":\"招商银行\",\"cardNoTail\":\"1234\",\"useable\":\"USEABLE\"}", PayCard.class);
        PayTableShowConfigHelper.Params params = new PayTableShowConfigHelper.Params();
        params.activity = activity;
        PayTableShowConfigHelper.calculate(params);
        assertEquals(new BigDecimal("90.00"), params.realPay);
        assertEquals("立减10.00元", params.config.discountDesc);
        assertEquals("招商银行(1234)", params.config.bankCardDesc);
        assertTrue(params.config.showOrderAmount);

        HomeData.EbankInfo.Ebank ebank = new HomeData.EbankInfo.Ebank();
        ebank.bankName = "工商银行";
        PayData.nowPayChooser = ebank;
        // The same params object is passed again, so its fields are overwritten from the e-bank
        // chooser.
        PayTableShowConfigHelper.calculate(params);
        // The e-bank pays the full 100.00: the deduction set above is not applied and no discount
        // is shown.
        assertEquals(new BigDecimal("100.00"), params.realPay);
        assertFalse(params.config.showDiscount);
        assertEquals("工商银行", params.config.bankCardDesc);

        // card limit state: 0 no card, 2 limit above the amount due or no bank-sent code, else 1
        assertEquals(0, CardLimitChecker.getCardLimitState(null));
        assertEquals(2, CardLimitChecker.getCardLimitState(SdkGson.toObject("{\"isBankSend\":false}", Card.class)));
        // A bank-sent limit of 120 is above the 90.00 due and gives 2. A limit of 90 equals the
        // amount due and gives 1.
        assertEquals(2, CardLimitChecker.getCardLimitState(SdkGson.toObject("{\"isBankSendLimitAmount\":\"120\"}", Card.class)));
        assertEquals(1, CardLimitChecker.getCardLimitState(SdkGson.toObject("{\"isBankSendLimitAmount\":\"90\"}", Card.class)));
    }

    @Test
    public void rowsTellTheirDescriptionAndLabelAndTheSchemaIsRead() {
        BaseData.appContext = Robolectric.setupActivity(FragmentActivity.class).getApplication();
        PayCard card = SdkGson.toObject("{\"useable\":\"USEABLE\",\"desp\":\"单笔限额5万\"}", PayCard.class);
        assertEquals("单笔限额5万", card.getDesp());
        // A plain limit description is kept but not shown.
        assertFalse(card.showDesc());
        card.setJifen(SdkGson.toObject("{\"bankJifenAmount\":\"12000\",\"deductionAmount\":\"1.20\"}", BankJifenDto.class));
        // Once points data is set, the description is rebuilt from it: 12000 is grouped as 12,000
        // and the deduction amount is copied as 1.20.
        assertEquals("12,000积分可抵扣1.20元", card.getDesp());
        assertTrue(card.showDesc());
        // A usable card has no link text, while the resign state gives the forward_resolve label.
        assertEquals(0, card.getLinkTextRes());
        assertEquals(R.string.epaysdk_forward_resolve, SdkGson.toObject("{\"useable\":\"" + PayCard.USABLE_RESIGN + "\"}", PayCard.class).getLinkTextRes());
        assertTrue(SdkGson.toObject("{\"useable\":\"USEABLE\"}", UnionPayInfo.class).isUsable());
        // realFee is placed between a fixed prefix and suffix, so 1.50 becomes 收取通道费1.50元.
        assertEquals("收取通道费1.50元", SdkGson.toObject("{\"realFee\":\"1.50\"}", WechatPayInfo.class).getLabel());

        // Unknown fields such as other are ignored, while known fields are read.
        PaySchemaInfo info = MsonUtil.convert("{\"paySchemaId\":\"s1\",\"other\":[1],\"redirectUrl\":\"epay://r\"}", PaySchemaInfo.class);
        assertEquals("s1", info.paySchemaId);
        assertEquals("epay://r", info.redirectUrl);
        // convert returns null both when the target type is not a model it fills and when
        // paySchemaId is null.
        assertNull(MsonUtil.convert("{\"a\":1}", String.class));
        assertNull(MsonUtil.convert("{\"paySchemaId\":null}", PaySchemaInfo.class));
    }
}
