package com.netease.epay.sdk.base_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.UnionPayInfo;
import com.netease.epay.sdk.base_pay.model.WechatPayInfo;
import com.netease.epay.sdk.train.model.BankJifenDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayChooserRowsTest {

    @Test
    public void rowsTellTheirTitleDescriptionAndLabel() {
        BaseData.appContext = RuntimeEnvironment.getApplication();
        PayCard card = SdkGson.toObject("{\"bankName\":\"招商银行\",\"cardNoTail\":\"1234\",\"useable\":\"USEABLE\",\"desp\":\"单笔限额5万\"}", PayCard.class);
        assertEquals("单笔限额5万", card.getDesp());
        assertFalse(card.showDesc());
        card.setJifen(SdkGson.toObject("{\"bankJifenAmount\":\"12000\",\"deductionAmount\":\"1.20\"}", BankJifenDto.class));
        assertEquals("12,000积分可抵扣1.20元", card.getDesp());
        assertTrue(card.showDesc());
        assertEquals(0, card.getLinkTextRes());
        PayCard resign = SdkGson.toObject("{\"useable\":\"" + PayCard.USABLE_RESIGN + "\"}", PayCard.class);
        assertEquals(R.string.epaysdk_forward_resolve, resign.getLinkTextRes());

        UnionPayInfo union = SdkGson.toObject("{\"msg\":\"银联\",\"useable\":\"USEABLE\"}", UnionPayInfo.class);
        assertTrue(union.isUsable());
        assertEquals("云闪付支付", union.getTitle());

        assertEquals("收取通道费1.50元", SdkGson.toObject("{\"realFee\":\"1.50\"}", WechatPayInfo.class).getLabel());
    }
}
