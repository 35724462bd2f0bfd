/*
 * Holds a server-supplied JSON map of URLs and answers lookups by key, falling back to a
 * caller-given default.
 */
package com.netease.epay.sdk.base.qconfig;

import android.webkit.URLUtil;

import org.json.JSONObject;

/**
 * 静态url配置类
 */
public class StaticUrlsConfig implements IConfigFromJson {
    private JSONObject urlJson;

    @Override
    public IConfigFromJson json(JSONObject json) {
        urlJson = json;
        return this;
    }

    /**
     * 查询指定key的url
     * @return 优先返回服务端获取的url, 如果没有或者格式不正确，返回默认值
     */
    public String queryUrl(String key, String defaultValue) {
        String returnUrl = defaultValue;
        if(urlJson != null) {
            String tmp = urlJson.optString(key);
            if(URLUtil.isHttpUrl(tmp) || URLUtil.isHttpsUrl(tmp)) {
                returnUrl = tmp;
            }
        }
        return returnUrl;
    }
}
