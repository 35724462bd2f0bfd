// The epay stand-in server's query_config.data, with config values that a run gives: for each
// entry of the request's "configQuery" whose key has a value here and whose configValueHash is not
// that value's hash, it answers {configKey, configValue, configValueHash} in "configInfos".
// Install it with server.on("query_config.data", new ConfigEndpoint(values)).
package com.netease.epay.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ConfigEndpoint implements EpayStandInServer.Endpoint {
    private final Map<String, String> values;

    public ConfigEndpoint(Map<String, String> values) {
        this.values = values;
    }

    @Override
    public JSONObject answer(JSONObject request) throws JSONException {
        JSONArray infos = new JSONArray();
        JSONArray asked = request.optJSONArray("configQuery");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject entry = asked.getJSONObject(i);
            String value = values.get(entry.optString("configKey"));
            if (value != null) {
                String hash = Integer.toHexString(value.hashCode());
                if (!hash.equals(entry.optString("configValueHash"))) {
                    infos.put(new JSONObject().put("configKey", entry.optString("configKey"))
                            .put("configValue", value).put("configValueHash", hash));
                }
            }
        }
        return new JSONObject().put("configInfos", infos);
    }
}
