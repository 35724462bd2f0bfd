/*
 * Parses a points DTO from JSON and checks its description text and its JSON output. An isMark of
 * true in the input is ignored. The unmarked text shows the nickname with the points grouped by
 * thousands (1234567 becomes 1,234,567). The marked text shows the 3.50 deduction amount instead,
 * and toJson leaves isMark out.
 */
package com.netease.epay.sdk.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.SdkGson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BankJifenDtoTest {

    @Test
    public void pointsDescribeThemselvesAndTheClientMarkStaysLocal() throws Exception {
        BaseData.appContext = RuntimeEnvironment.getApplication();
        BankJifenDto dto = SdkGson.toObject("{\"bankId\":\"b1\",\"jifenBankId\":\"j1\",\"deductionAmount\":\"3.50\","
                + "\"bankJifenAmount\":\"1234567\",\"bankNickName\":\"招行\",\"isMark\":true}", BankJifenDto.class);
        assertFalse(dto.isMark);
        assertEquals("招行积分，可用1,234,567分", dto.getDeductionDesc());

        dto.isMark = true;
        assertEquals("招行积分抵扣3.50元", dto.getDeductionDesc());
        JSONObject json = dto.toJson();
        assertEquals("b1", json.getString("bankId"));
        assertFalse(json.has("isMark"));
    }
}
