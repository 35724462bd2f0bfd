package com.netease.epay.sdk.pay.mmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsonUtilTest {

    @Test
    public void paySchemaIsReadOtherClassesAreNot() {
        PaySchemaInfo info = MsonUtil.convert("{\"paySchemaId\":\"s1\",\"other\":[1],\"redirectUrl\":\"epay://r\"}", PaySchemaInfo.class);
        assertEquals("s1", info.paySchemaId);
        assertEquals("epay://r", info.redirectUrl);
        assertNull(MsonUtil.convert("{\"a\":1}", String.class));
    }
}
