package com.netease.mpay.data.dao;

import android.content.Context;

import com.netease.mpay.data.model.TrackingEvents;

/** The one-tap login records; the storage.cache provider reads them. */
public class TrackerProvider {
    private final Context context;

    public TrackerProvider(Context context) {
        this.context = context;
    }

    public TrackerProvider getRegistry() {
        return this;
    }

    /** The record of a tracking token, or null. */
    public TrackingEvents.Entry findEntry(String token) {
        com.netease.mpay.storage.model.TrackingEvents.Entry found =
                new com.netease.mpay.storage.cache.TrackerProvider(context).load().find(token);
        return found == null ? null : new TrackingEvents.Entry(found.operatorName, found.phoneNumber);
    }
}
