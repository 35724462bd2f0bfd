package com.netease.epay.sdk.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeParserTest {

    @Test
    public void schemeGivesTheCredentialsItCarries() {
        SchemeInfo info = new SchemeParser().parse("epaysdk://?{\"loginId\":\"id\",\"loginKey\":\"key\",\"loginToken\":\"tk\",\"cookie\":\"c\",\"orderId\":\"o1\"}");
        assertEquals("o1", info.orderId);
        UserCredentialsInternal credentials = info.toUserInfo().intern();
        assertEquals("id", credentials.loginId);
        assertEquals("tk", credentials.loginToken);
        assertNull(credentials.cookie);

        credentials = new SchemeParser().parse("epaysdk://?{\"cookie\":\"c\",\"cookieType\":\"t\"}").toUserInfo().intern();
        assertEquals("c", credentials.cookie);
        assertNull(new SchemeParser().parse("epaysdk://?not json"));
        assertNull(new SchemeParser().parse("other://?{}"));
    }
}
