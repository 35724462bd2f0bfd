package com.netease.epay.sdk.pay.mmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MsonUtilTest {

    @Test
    public void paySchemaIsReadAndOtherJsonBecomesCollections() {
        PaySchemaInfo info = MsonUtil.convert("{\"paySchemaId\":\"s1\",\"other\":[1],\"redirectUrl\":\"epay://r\"}", PaySchemaInfo.class);
        assertEquals("s1", info.paySchemaId);
        assertEquals("epay://r", info.redirectUrl);
        assertNull(MsonUtil.convert("{\"a\":1}", String.class));

        Map map = MsonUtil.handleMap(null, new JsonReader(new StringReader("{\"n\":12,\"d\":1.5,\"l\":[\"x\",\"x\",true]}")));
        assertEquals(12L, map.get("n"));
        assertEquals(1.5, map.get("d"));
        assertEquals(new LinkedHashSet<Object>(Arrays.asList("x", true)), map.get("l"));
    }
}
