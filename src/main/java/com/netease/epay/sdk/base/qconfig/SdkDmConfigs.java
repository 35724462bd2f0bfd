/*
 * Parses the AOS config JSON into boolean flags so that callers can read fields instead of looking
 * up the JSON again.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * diamond返回来之后存在一个json了，有些东西提前解析好，不用再一次次解析json
 */

public class SdkDmConfigs implements IConfigFromJson {

    public boolean paramsKaolaSignature; // 参数加签

    public boolean devIdGrayOpen; // 设备ID灰度开关

    @Override
    public IConfigFromJson json(JSONObject configJson) {

        if (configJson != null) {
            // A missing member defaults to true. If json() is given null, both flags keep their
            // field default of false.
            paramsKaolaSignature = configJson.optBoolean("paramsKaolaSignature", true);
            devIdGrayOpen = configJson.optBoolean("devIdGrayOpen", true);
        }
        return this;
    }
}
