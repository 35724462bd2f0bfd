package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.datacoll.DataCollect;

import java.util.HashMap;
import java.util.Map;

/**
 * Records a user-behaviour data point (event, category, label, attributes).
 */
public class DATrackUtil {

    public static void trackEvent(String eventId, String category, String label, Map<String, String> attrs) {
        DataCollect.append(new SdkDataPointWrapper().eventId(eventId).category(category).label(label).attrs(attrs).build());
    }

    /**
     * Records that an error offered the user suggested actions.
     */
    public static void trackSuggestActionOccur(String eventId, String errorCode, String errorDesc) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put("errorCode", errorCode);
        attrs.put("errorDesc", errorDesc);
        trackEvent(eventId, "suggestAction", eventId, attrs);
    }
}
