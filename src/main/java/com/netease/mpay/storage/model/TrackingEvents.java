package com.netease.mpay.storage.model;

import org.json.JSONObject;

import java.util.Map;

/** What the one-key login prefetch recorded, per action ticket: the device's number and operator. */
public class TrackingEvents {
    public static class Entry {
        public String phoneNumber;
        public String operatorName;
    }

    private final Map<String, ?> entries;

    public TrackingEvents(Map<String, ?> entries) {
        this.entries = entries;
    }

    /** The entry recorded for the ticket, or null. */
    public Entry find(String actionTicket) {
        Object stored = entries.get(actionTicket);
        if (stored == null) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(stored.toString());
        } catch (Exception e) {
            return null;
        }
        Entry entry = new Entry();
        entry.phoneNumber = json.optString("phoneNumber", null);
        entry.operatorName = json.optString("operatorName", null);
        return entry;
    }
}
