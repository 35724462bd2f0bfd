/*
 * Tests TimeSync. The server time offset keeps only a large drift and adds it to the device time
 * in seconds. A PeriodicTask, once constructed, ticks on the main looper at its interval until
 * shouldStop turns true.
 */
package com.netease.mpay.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {
    @Test
    public void serverTimeOffsetIgnoresSmallDrift() {
        // 600 s is dropped as drift, while -601 s is kept.
        TimeSync.ServerTime.setOffset(600);
        assertEquals(0, TimeSync.ServerTime.getOffset());
        TimeSync.ServerTime.setOffset(-601);
        assertEquals(-601, TimeSync.ServerTime.getOffset());
        long expected = System.currentTimeMillis() / 1000 - 601;
        assertEquals(expected, TimeSync.ServerTime.getServerTimeSec(), 1);
        // The static offset is set back so later tests see none.
        TimeSync.ServerTime.setOffset(0);
    }

    @Test
    public void periodicTaskTicksUntilItStops() {
        final int[] ticks = new int[1];
        new TimeSync.PeriodicTask() {
            @Override
            protected long getIntervalMillis() {
                return 1000;
            }

            @Override
            protected boolean shouldStop() {
                return ticks[0] >= 3;
            }

            @Override
            protected void onTick() {
                ticks[0]++;
            }
        };
        assertEquals(0, ticks[0]);
        // Ten seconds of looper time would allow ten 1000 ms ticks; shouldStop ends the task at
        // three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, ticks[0]);
    }
}
