/*
 * Opens the tracking-events preferences file on each load and wraps every stored entry in a
 * TrackingEvents, which looks entries up by action ticket.
 */
package com.netease.mpay.storage.cache;

import android.content.Context;

import com.netease.mpay.storage.model.TrackingEvents;

/** Reads the one-key login records kept in the preferences "netease_mpay__tracking_events". */
public class TrackerProvider {
    private final Context context;

    public TrackerProvider(Context context) {
        this.context = context;
    }

    public TrackingEvents load() {
        return new TrackingEvents(context.getSharedPreferences("netease_mpay__tracking_events", Context.MODE_PRIVATE)
                .getAll());
    }
}
