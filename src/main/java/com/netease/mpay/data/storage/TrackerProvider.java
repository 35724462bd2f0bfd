package com.netease.mpay.data.storage;

import android.content.Context;

import com.netease.mpay.data.model.TrackingEvents;

import java.util.Map;

/**
 * Reads the stored polling settings (SharedPreferences "netease_mpay__tracking": a long for
 * "<EVENT>_interval" and "<EVENT>_timeout"); an event with none stored uses its defaults.
 */
public class TrackerProvider {
    private final Context context;

    public TrackerProvider(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public TrackingEvents load() {
        return new TrackingEvents((Map<String, Long>) context
                .getSharedPreferences("netease_mpay__tracking", Context.MODE_PRIVATE).getAll());
    }
}
