/*
 * Points the event uploader and the IP lookup at a local collector, then checks both upload modes.
 * With batching on, events are held until gg sends them together; with batching off, each event is
 * sent alone, here with the IP info lookup added. Every request must be gzip-encoded JSON carrying
 * the device ID and a dataList array.
 */
package com.netease.epay.sdk.datac.soldier;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.netease.epay.logs.pacman.PacManTest;
import com.netease.epay.sdk.datac.DataCConfig;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.server.TrackStandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PacManHelperTest {
    private TrackStandInServer collector;

    @Before
    public void setUp() throws Exception {
        collector = TrackStandInServer.start();
        PacManHelper.upLoadUrl(collector.url() + "sentry/passive");
        // SoldierUploader reads the address once per process, and the tests share one process.
        Field uploadUrl = SoldierUploader.class.getDeclaredField("uploadUrl");
        uploadUrl.setAccessible(true);
        uploadUrl.set(null, DataCConfig.uploadUrl);
        DataCConfig.ipInfoUrl = collector.url() + "nstool/info";
        // resetPacMan clears state left by earlier tests, so no queued events from another test
        // reach this collector.
        PacManTest.resetPacMan();
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    /**
     * Each request is checked for gzip encoding before its text is parsed as the JSON envelope.
     */
    private JSONObject envelope(int i) throws Exception {
        assertEquals("gzip", collector.received.get(i).headers.getFirst("Content-Encoding"));
        return new JSONObject(collector.received.get(i).text());
    }

    @Test
    public void eventsReachTheCollectorInBatchesOrOneByOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // true turns batching on, so the two events stay queued until gg sends them as one
        // request.
        PacManHelper.init(app, "dev-1", true);
        PacManHelper.eat(new SWBuilder().action("A1").errorCode("-1").extra("k", "v").build());
        PacManHelper.eat(new SWBuilder().action("A2").build());
        PacManHelper.gg();
        PacManTest.await(() -> collector.received.size() == 1, true);
        JSONObject batch = envelope(0);
        assertEquals("dev-1", batch.getString("deviceId"));
        JSONArray events = batch.getJSONArray("dataList");
        assertEquals(2, events.length());
        assertEquals("A1", events.getJSONObject(0).getString("action"));
        assertEquals("v", events.getJSONObject(0).getJSONObject("extraInfo").getString("k"));
        // Each event carries the SDK version string.
        assertEquals("android7.4.0", events.getJSONObject(1).getString("sdkVer"));

        // Re-initialising with false sends each event on its own.
        PacManHelper.init(app, "dev-1", false);
        PacManHelper.eatWithIpInfo(new SWBuilder().action("A3").build());
        PacManTest.await(() -> collector.received.size() == 2, true);
        JSONObject single = envelope(1).getJSONArray("dataList").getJSONObject(0);
        assertEquals("A3", single.getString("action"));
        // The IP info is fetched from the collector and stored as a JSON string under NSToolInfo,
        // so it has to be parsed a second time.
        assertEquals("127.0.0.1", new JSONObject(single.getJSONObject("extraInfo").getString("NSToolInfo")).getString("ip"));
    }
}
