package com.netease.epay.sdk.base.datacoll;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One tracked event. Serializable, so that a batch that could not be sent is kept on disk.
 */
public class DataPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public String eventId;
    public String category;
    public String label;
    public String userId;
    public Map<String, String> attributes = new HashMap<>();

    /**
     * The event with its attributes and the fixed parameters of this app and device.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject(BaseDataPointWrapper.FIXED_PARAM);
        try {
            json.put("eventId", eventId);
            json.put("category", category);
            json.put("label", label);
            json.put("userId", userId);
            json.put("attributes", new JSONObject(attributes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
