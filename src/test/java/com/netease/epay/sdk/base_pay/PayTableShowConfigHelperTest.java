package com.netease.epay.sdk.base_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class PayTableShowConfigHelperTest {

    @Test
    public void cardPaysLessTheDiscountAndAnEbankPaysTheOrder() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BaseData.appContext = activity.getApplication();
        PayData.resetData();
        BaseData.originalAmount = new BigDecimal("100.00");
        PayData.deduction = SdkGson.toObject("{\"hasDeduction\":true,\"promotionInfo\":{\"promotions\":"
                + "[{\"isMark\":true,\"promotionType\":\"FIXED\",\"discountAmount\":\"10.00\"}]}}", HomeData.Deduction.class);
        PayData.nowPayChooser = SdkGson.toObject("{\"bankName\":\"招商银行\",\"cardNoTail\":\"1234\",\"useable\":\"USEABLE\"}", PayCard.class);

        PayTableShowConfigHelper.Params params = new PayTableShowConfigHelper.Params();
        params.activity = activity;
        PayTableShowConfigHelper.calculate(params);
        assertEquals(new BigDecimal("90.00"), params.realPay);
        assertTrue(params.config.showDiscount);
        assertEquals("立减10.00元", params.config.discountDesc);
        assertEquals("招商银行(1234)", params.config.bankCardDesc);
        assertTrue(params.config.showOrderAmount);

        HomeData.EbankInfo.Ebank ebank = new HomeData.EbankInfo.Ebank();
        ebank.bankName = "工商银行";
        PayData.nowPayChooser = ebank;
        PayTableShowConfigHelper.calculate(params);
        assertEquals(new BigDecimal("100.00"), params.realPay);
        assertFalse(params.config.showDiscount);
        assertEquals("工商银行", params.config.bankCardDesc);
    }
}
