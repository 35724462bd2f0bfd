/*
 * Holds batching settings for event upload, read from the AOS object of a JSON config response;
 * with a null response or no AOS object the defaults stay.
 */
package com.netease.epay.sdk.datac.config;

import com.netease.epay.sdk.base.qconfig.IConfigFromJson;

import org.json.JSONObject;

public class DataCollectConfig implements IConfigFromJson {
    public boolean enableBatchHubblePost = false; // 打点是否批量上报
    public int size = 6;

    @Override
    public IConfigFromJson json(JSONObject response) {
        if (response != null) {
            JSONObject json = response.optJSONObject("AOS");
            if (json != null) {
                size = json.optInt("batchSize");
                enableBatchHubblePost = json.optBoolean("enableBatchHubblePost", false);
            }
        }
        return this;
    }
}
