package com.netease.epay.sdk.base.datacoll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.epay.logs.pacman.PacManTest;
import com.netease.epay.sdk.datac.DataCConfig;
import com.netease.epay.sdk.datac.DataCDigest;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.server.TrackStandInServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataCollectTest {
    private TrackStandInServer tracker;

    @Before
    public void setUp() throws Exception {
        tracker = TrackStandInServer.start();
        DataCConfig.trackUrl = tracker.url() + "track/s/";
        DataCollect.init(RuntimeEnvironment.getApplication(), "ds-1", 2);
        // Points that earlier tests of this process left in the cache.
        Field cache = DataCollect.class.getDeclaredField("cachePoints");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        tracker.stop();
    }

    private static void append(String eventId) {
        DataCollect.append(new SdkDataPointWrapper().category("pay").label("home").eventId(eventId)
                .appendAttrs("k", "v").build());
    }

    private JSONArray points(int i) throws Exception {
        // Each request must carry the SHA-1 of the app key given to init. Its body is Base64 text
        // that decodes to a JSON array of points.
        assertEquals(DataCDigest.sha1("ds-1"), tracker.received.get(i).headers.getFirst("X-SHA1-APPKEY"));
        return new JSONArray(new String(Base64.getDecoder().decode(tracker.received.get(i).text())));
    }

    private static File[] saved() {
        // listFiles returns null when the cache directory doesn't exist, which counts here as
        // nothing saved.
        File[] files = new File(DataCollect.getDiskCacheDir()).listFiles();
        return files != null ? files : new File[0];
    }

    @Test
    public void aFullBatchIsPostedToTheTracker() throws Exception {
        append("e1");
        // A single point is below the batch of two, so nothing has been sent yet.
        assertEquals(0, tracker.received.size());
        append("e2");
        PacManTest.await(() -> tracker.received.size() == 1, false);
        JSONArray points = points(0);
        assertEquals(2, points.length());
        // Points keep append order: e2, appended second, is at index 1.
        assertEquals("e2", points.getJSONObject(1).getString("eventId"));
        assertEquals("v", points.getJSONObject(0).getJSONObject("attributes").getString("k"));
    }

    @Test
    public void aFailedSendIsSavedToDiskAndSentLater() throws Exception {
        // Files left by earlier tests would throw off the count of saved files.
        for (File file : saved()) {
            file.delete();
        }
        tracker.status = 500;
        append("e1");
        append("e2");
        PacManTest.await(() -> saved().length == 1, false);
        // By the time the batch is on disk, the tracker has recorded two refused requests.
        assertEquals(2, tracker.received.size());

        tracker.status = 200;
        DataCollect.uploadDiskDps();
        PacManTest.await(() -> saved().length == 0, false);
        // The third request is the resent file, holding both saved points.
        assertEquals(2, points(2).length());
        // Runs any main-looper work the upload posted, so it is done before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
