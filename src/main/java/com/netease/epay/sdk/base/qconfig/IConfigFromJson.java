package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * A typed view of one config value, filled from its JSON.
 */
public interface IConfigFromJson {
    IConfigFromJson json(JSONObject json);
}
