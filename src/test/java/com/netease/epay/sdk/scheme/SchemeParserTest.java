package com.netease.epay.sdk.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.epay.logs.pacman.PacManTest;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.datac.DataCConfig;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.SoldierUploader;
import com.netease.epay.server.TrackStandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SchemeParserTest {

    @Test
    public void schemeGivesTheCredentialsItCarries() {
        SchemeInfo info = new SchemeParser().parse("epaysdk://?{\"loginId\":\"id\",\"loginKey\":\"key\",\"loginToken\":\"tk\",\"cookie\":\"c\",\"orderId\":\"o1\"}");
        assertEquals("o1", info.orderId);
        UserCredentialsInternal credentials = info.toUserInfo().intern();
        assertEquals("id", credentials.loginId);
        assertEquals("tk", credentials.loginToken);
        // A cookie given without cookieType is dropped; the next parse keeps it once cookieType is
        // present.
        assertNull(credentials.cookie);

        credentials = new SchemeParser().parse("epaysdk://?{\"cookie\":\"c\",\"cookieType\":\"t\"}").toUserInfo().intern();
        assertEquals("c", credentials.cookie);
        // Both an unparsable payload and a scheme other than epaysdk give null instead of
        // throwing.
        assertNull(new SchemeParser().parse("epaysdk://?not json"));
        assertNull(new SchemeParser().parse("other://?{}"));
    }

    @Test
    public void theLoggedSchemeHidesTheLoginKeyTokenAndCookie() throws Exception {
        TrackStandInServer collector = TrackStandInServer.start();
        PacManHelper.upLoadUrl(collector.url() + "sentry/passive");
        // Sets SoldierUploader's private static uploadUrl by reflection to the DataCConfig value,
        // so the uploader uses the address configured just above.
        Field uploadUrl = SoldierUploader.class.getDeclaredField("uploadUrl");
        uploadUrl.setAccessible(true);
        uploadUrl.set(null, DataCConfig.uploadUrl);
        PacManHelper.init(RuntimeEnvironment.getApplication(), "dev-1", false);
        try {
            new SchemeParser().parse("epaysdk://?{\"loginId\":\"id\",\"loginKey\":\"key\",\"loginToken\":\"tk\",\"cookie\":\"c\"}");
            // Waits for exactly one upload, which the parse triggers.
            PacManTest.await(() -> collector.received.size() == 1, false);
            JSONObject event = new JSONObject(collector.received.get(0).text()).getJSONArray("dataList").getJSONObject(0);
            // loginId is kept; loginKey, loginToken and cookie become "***", and the key order of
            // the input stays the same.
            assertEquals("RawScheme : epaysdk://?{\"loginId\":\"id\",\"loginKey\":\"***\",\"loginToken\":\"***\",\"cookie\":\"***\"}",
                    event.getString("errorDes"));
        } finally {
            // Stops the collector even when an assertion fails.
            collector.stop();
        }
    }
}
