/*
 * A single shared in-memory cache from config key to ConfigObj, which feeds every config reader in
 * the SDK. preInit fills the cache once from the built-in defaults, each passed through
 * ConfigObj.query(), and parses the SdkDmConfigs flags. sync sends every cached key with its hash
 * to "query_config.data". It then puts the returned entries into the cache, saves them, parses the
 * flags again and calls back. query and queryCfg read only from the cache, so preInit must run
 * first; before that they log an error and give null, or return the handler untouched.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigQuery {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ConfigQuery instance = new ConfigQuery();
    /**
     * Thread-safe because sync responses write to it while readers may call query at the same
     * time.
     */
    ConcurrentHashMap<String, ConfigObj> configCache;
    /**
     * These keys decide which entries preInit loads, and therefore which keys the first sync asks
     * the server about.
     */
    private static HashMap<String, String> defaultConfigs;

    static {
        // Double-brace initialisation: an anonymous HashMap subclass whose instance initializer
        // fills in the defaults.
        defaultConfigs = new HashMap<String, String>() {
            {
                put(ConfigConstants.KEY_RISK_DEVICE_SWITCH, ConfigConstants.RISK_DEVICE_SWITCH_DEFAULT);
                put(ConfigConstants.KEY_DC_BATCH_HUBBLE_CONFIG, "{\"AOS\":{\"enableBatchHubblePost\":true,\"batchSize\":6}}");
                put(ConfigConstants.KEY_ADD_CARD_NAME_REG, ConfigConstants.ADD_CARD_NAME_REG_DEFAULT);
                put(ConfigConstants.KEY_KAOLA_PAY_CONFIG, ConfigConstants.KAOLA_PAY_CONFIG_DEFAULT);
                put(ConfigConstants.KEY_NEP_YIDUN, ConfigConstants.NEP_YIDUN_DEFAULT);
                put(ConfigConstants.KEY_SDK_AOS_CONFIG_JSON, ConfigConstants.SDK_AOS_CONFIG_JSON_DEFAULT);
                // An empty default makes queryCfg skip parsing, so the handler for that key keeps
                // its initial state.
                put(ConfigConstants.KEY_STATIC_URLS, "");
                put(ConfigConstants.KEY_TRACK_CALLRESULT_WHITELIST, "");
                put(ConfigConstants.KEY_NEP_SWITCHACCOUNT_CONFIG, ConfigConstants.NEP_SWITCHACCOUNT_CONFIG_DEFAULT);
                put(ConfigConstants.KEY_WEBVIEW_OUTWHITE_LIST, ConfigConstants.WEBVIEW_OUTWHITE_LIST_DEFAULT);
                put(ConfigConstants.KEY_CRASH_MANGER_WHITE_LIST, "");
            }
        };
    }

    /**
     * Null until preInit runs. After that it is replaced on each preInit and on each sync response
     * that carries entries.
     */
    private SdkDmConfigs dmConfigs;

    private ConfigQuery() {
        configCache = new ConcurrentHashMap<>(16);
    }

    public static ConfigQuery getInstance() {
        return instance;
    }

    public void preInit() {
        // Defaults are loaded only into an empty cache, so calling preInit again does not
        // overwrite values received from sync. The flags below are still parsed again on every
        // call.
        if (configCache.size() == 0) {
            for (Map.Entry<String, String> entry : defaultConfigs.entrySet()) {
                String key = entry.getKey();
                String defaultValue = entry.getValue();
                // The empty hash is what the server receives for a key that has no stored value.
                ConfigObj configObj = new ConfigObj(key, defaultValue, "");
                configObj = (ConfigObj) configObj.query();
                configCache.put(key, configObj);
            }
        }

        SdkDmConfigs configs = new SdkDmConfigs();
        dmConfigs = (SdkDmConfigs) queryCfg(ConfigConstants.KEY_SDK_AOS_CONFIG_JSON, configs);


    }


    public void sync(Context ctx, JSONObject params) {
        sync(ctx, params, null);
    }

    public void sync(Context ctx, JSONObject params, final ISyncCallBack syncCallBack) {
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, ConfigObj> configObjEntry : configCache.entrySet()) {
            // Entries with a null value are skipped, so their keys are not sent.
            if (configObjEntry.getValue() != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("configKey", configObjEntry.getValue().configKey);
                    jsonObject.put("configValueHash", configObjEntry.getValue().configHash);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        // A caller-supplied params object is changed in place by adding a "configQuery" member.
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put("configQuery", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any context that is not a FragmentActivity is passed to the request as null.
        FragmentActivity fragmentActivity = null;
        if (ctx instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) ctx;
        }
        HttpClient.startRequest("query_config.data", params, false, fragmentActivity, new DefaultNetCallback() {
            @Override
            public void success(FragmentActivity ctx, Object result) {
                handleResponse(ctx, (ConfigInfos) result);
            }

            public void handleResponse(FragmentActivity ctx, ConfigInfos result) {
                if (result != null) {
                    if (result.configInfos != null && result.configInfos.size() > 0) {
                        List<ConfigObj> configObjs = new ArrayList<>();
                        for (ConfigObj configObj : result.configInfos) {
                            // An entry that lacks its key, value or hash is dropped entirely: it
                            // is not cached and not saved.
                            if (configObj.configKey != null && configObj.configValue != null && configObj.configHash != null) {
                                configObjs.add(configObj);
                                configCache.put(configObj.configKey, configObj);
                            }
                        }
                        // Only the accepted entries are written, and the write runs
                        // asynchronously, so the cache is updated before the data is persisted.
                        DataSupport.asyncSaveAll(configObjs);

                        SdkDmConfigs configs = new SdkDmConfigs();
                        // The flags are parsed again because the response may have replaced the
                        // KEY_SDK_AOS_CONFIG_JSON entry.
                        dmConfigs = (SdkDmConfigs) queryCfg(ConfigConstants.KEY_SDK_AOS_CONFIG_JSON, configs);
                    }
                }
                // Any success calls back; when no entry changed, with the flags already held.
                if (syncCallBack != null) {
                    syncCallBack.success(dmConfigs);
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse data) {
                if (syncCallBack != null) {
                    syncCallBack.success(dmConfigs);
                }
                return super.parseFailureBySelf(data);
            }
        }, false);
    }


    /**
     * Returns the cached value. A key that is not in the cache, including any key before preInit,
     * returns null and logs an error.
     */
    public String query(String key) {
        ConfigObj configObj = configCache.get(key);
        if (configObj != null) {
            return configObj.configValue;
        } else {
            LogUtil.e("ConfigQuery:U must call init() first !!!");
        }
        return null;
    }

    /**
     * The handler is returned unchanged when the value is empty or is not valid JSON. Otherwise
     * the result of handler.json() is returned. For example, with the default AOS config this
     * returns an SdkDmConfigs with both flags set to true.
     */
    public IConfigFromJson queryCfg(String key, IConfigFromJson handler) {
        String val = query(key);
        if (!TextUtils.isEmpty(val)) {
            try {
                JSONObject jsonObject = new JSONObject(val);
                if (handler != null) {
                    handler = handler.json(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return handler;
    }

    public SdkDmConfigs getDmConfigs() {
        return dmConfigs;
    }


}
