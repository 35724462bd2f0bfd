// Stand-in for the MCount analytics SDK's agent (the SDK cannot be had here): one agent per app key
// and channel keeps in memory what it is given, the events with the basic info they carry, the
// page switches and errors, instead of sending them.
package com.netease.mcount;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCountAgent {
    private static final Map<String, MCountAgent> agents = new HashMap<>();

    /** An event as it was logged: its name and fields, with the basic info at that time. */
    public static class Event {
        public final String name;
        public final Map<String, Object> fields;
        public final Map<String, Object> basicInfo;

        Event(String name, Map<String, Object> fields, Map<String, Object> basicInfo) {
            this.name = name;
            this.fields = fields;
            this.basicInfo = basicInfo;
        }
    }

    public final List<Event> events = new ArrayList<>();
    public final List<String> pages = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();
    public boolean started;
    public int mode = -1;
    public long timeOffsetSec;
    public String appUniqueId;
    public String subAppKey;
    public ViewClickListener viewClickListener;
    private HashMap<String, Object> basicInfo = new HashMap<>();
    private String transactionId;
    private int transactions;

    public static synchronized MCountAgent getInstance(String appKey, String channel) {
        String key = appKey + "/" + channel;
        if (!agents.containsKey(key)) {
            agents.put(key, new MCountAgent());
        }
        return agents.get(key);
    }

    public void setDebugMode(boolean debug) {
    }

    public void setAppUniqueId(String id) {
        appUniqueId = id;
    }

    public void setSubAppKey(String key) {
        subAppKey = key;
    }

    public void init(Context context, int mode, String assetJson) {
        this.mode = mode;
    }

    public void onStart(Context context) {
        started = true;
    }

    public void onStop(Context context) {
        started = false;
    }

    public void setViewClickListener(ViewClickListener listener) {
        viewClickListener = listener;
    }

    public void setTimeOffsetSec(long offset) {
        timeOffsetSec = offset;
    }

    public void setBasicEventInfoMap(HashMap<String, Object> info) {
        basicInfo = new HashMap<>(info);
    }

    public synchronized void logEvent(Context context, String name, HashMap<String, Object> fields) {
        events.add(new Event(name, fields == null ? new HashMap<String, Object>() : new HashMap<>(fields),
                new HashMap<>(basicInfo)));
    }

    public void hookPopupWindowViewsClicked(PopupWindow window) {
    }

    public String getCurrentTransactionId() {
        return transactionId;
    }

    public void startTransaction(Context context) {
        if (transactionId == null) {
            transactionId = "transaction-" + (++transactions);
        }
    }

    public void clearCurrentTransactionId() {
        transactionId = null;
    }

    public void trackViewClicked(View view, String skipButtonName) {
    }

    public void trackRecyclerViewClicked(RecyclerView view, List<String> skipButtons) {
    }

    public void trackAdapterViewClicked(AdapterView view, List<String> skipButtons) {
    }

    public void logPageSwitch(Context context, String page) {
        pages.add(page);
    }

    public void logError(Context context, String error) {
        errors.add(error);
    }

    public void uploadLog(Context context) {
    }
}
