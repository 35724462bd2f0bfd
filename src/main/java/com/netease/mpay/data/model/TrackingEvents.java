package com.netease.mpay.data.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The polling settings of the pay pages: for each event, how often the order is asked (interval)
 * and for how long (timeout), in milliseconds.
 */
public class TrackingEvents {
    public enum TrackingEvent {
        PAY_RESULT(3000, 30000), MCARD_PAY_RESULT(5000, 120000), QR_CODE_PAY_RESULT(3000, 0);

        final long defaultInterval;
        final long defaultTimeout;

        TrackingEvent(long defaultInterval, long defaultTimeout) {
            this.defaultInterval = defaultInterval;
            this.defaultTimeout = defaultTimeout;
        }
    }

    /** A one-tap login record: the operator's name and the masked number. */
    public static class Entry {
        public final String operatorName;
        public final String phoneNumber;

        public Entry(String operatorName, String phoneNumber) {
            this.operatorName = operatorName;
            this.phoneNumber = phoneNumber;
        }
    }

    private final Map<String, Long> settings;

    public TrackingEvents(Map<String, Long> settings) {
        this.settings = new HashMap<>(settings);
    }

    public long getInterval(TrackingEvent event) {
        Long value = settings.get(event.name() + "_interval");
        return value != null ? value : event.defaultInterval;
    }

    public long getTimeout(TrackingEvent event) {
        Long value = settings.get(event.name() + "_timeout");
        return value != null ? value : event.defaultTimeout;
    }
}
