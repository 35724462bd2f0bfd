package com.netease.mpay.widget;

import android.os.Handler;

/** Server time and offset management.*/
public class TimeSync {

    public static class ServerTime {
        private static long offsetSec = 0;

        /** Return the offset value. See {@link #setOffset(long)}. */
        public static long getOffset() {
            return offsetSec;
        }

        /**
         * Set offset of server time to device time.
         *
         * @param offsetSec value to set. Offset in seconds is computed as <code>serverTimeSec - System.currentTimeMillis()/1000</code>.
         */
        public static void setOffset(long offsetSec) {
            // Small drift is treated as none. For example, a 300-second offset is stored as 0,
            // while a 601-second offset is kept whole.
            if (Math.abs(offsetSec) <= 10 * 60) {
                // offsets of up to 10 minutes are ignored
                offsetSec = 0;
            }
            ServerTime.offsetSec = offsetSec;
        }

        /**
         * Convert device time to server time.
         *
         * @return Time in seconds from epoch, adjusted with offset set with {@link #setOffset(long)} if any.
         */
        public static long getServerTimeSec() {
            return System.currentTimeMillis() / 1000 + offsetSec;
        }
    }

    public static abstract class PeriodicTask {
        protected abstract long getIntervalMillis();
        protected abstract boolean shouldStop();
        protected abstract void onTick();

        public PeriodicTask() {
            // The Handler binds to the constructing thread's Looper, so the constructor must run
            // on a thread that has one. Ticks run on that thread.
            final Handler handler = new Handler();
            // A one-element array lets the anonymous Runnable refer to itself when it posts again.
            final Runnable[] holder = new Runnable[1];
            holder[0] = new Runnable() {
                @Override
                public void run() {
                    if (shouldStop()) {
                        return;
                    }
                    onTick();
                    // The task reschedules itself after each tick. shouldStop() is checked before
                    // every tick, and it alone ends the chain.
                    handler.postDelayed(holder[0], getIntervalMillis());
                }
            };
            // The first tick is posted, not run inline, so it happens after the subclass
            // constructor has finished.
            handler.post(holder[0]);
        }
    }
}
