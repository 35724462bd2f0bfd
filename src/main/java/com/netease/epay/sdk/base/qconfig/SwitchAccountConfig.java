/*
 * Wraps the account-switch config JSON and exposes its quick-switch flag, forgot-password URLs and
 * URS error entries. query() builds an instance and passes it to
 * ConfigQuery.getInstance().queryCfg under the switch-account key; with no JSON attached, each
 * getter returns its null-json default. Error entries are built into a map on the first lookup and
 * reused.
 */
package com.netease.epay.sdk.base.qconfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SwitchAccountConfig implements IConfigFromJson {
    private JSONObject json;

    public static SwitchAccountConfig query() {
        SwitchAccountConfig result = new SwitchAccountConfig();
        ConfigQuery.getInstance().queryCfg(ConfigConstants.KEY_NEP_SWITCHACCOUNT_CONFIG, result);
        return result;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        this.json = json;
        return this;
    }

    //是否开启快速选登
    public boolean isEnableQuickSwitch(){
        // With no JSON the switch is on; with JSON lacking the key, optBoolean gives false.
        return json != null ? json.optBoolean("enableQuickSwitch") : true;
    }

    //找回密码-邮箱
    public String getMailUrl(){
        return json != null ? json.optString("ursEmailForgetPasswordUrl") : null;
    }

    //找回密码-手机
    public String getPhonelUrl(){
        return json != null ? json.optString("ursPhoneForgetPasswordUrl") : null;
    }

    //ursErr
    private Map<String, UrsErr> ursErrMap;

    public UrsErr getUrsErrByCode(String codeStr) {
        UrsErr ursErr = null;
        if(json != null) {
            // The map is built from the JSON present at the first lookup and reused for later
            // lookups.
            if(ursErrMap == null) {
                ursErrMap = new HashMap<>();
                JSONObject ursMsg = json.optJSONObject("ursMsg");
                JSONObject ursErrJson = json.optJSONObject("ursErr");
                if(ursErrJson != null) {
                    Iterator<String> iterator = ursErrJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject child = ursErrJson.optJSONObject(key);
                        // Each key under "ursErr" maps to an entry; a child that is not an object
                        // yields an UrsErr with all fields unset.
                        ursErrMap.put(key, new UrsErr(child, ursMsg));
                    }
                }
            }
            ursErr = ursErrMap.get(codeStr);
        }
        return ursErr;
    }

    public static class UrsErr {
        public String msg;
        public boolean isAlert;
        public String url;
        public String btnTitle;

        public UrsErr() {
        }

        public UrsErr(JSONObject ursErrJson, JSONObject ursMsg) {
            if(ursErrJson != null && ursMsg != null) {
                // msg is indirect: the child's "msg" names a key in ursMsg, e.g. child
                // {"msg":"k1"} with ursMsg {"k1":"Wrong password"} gives "Wrong password"; an
                // absent key gives the fixed fallback text.
                this.msg = ursMsg.optString(ursErrJson.optString("msg"), "系统错误，请稍后再试");
                this.isAlert = ursErrJson.optBoolean("isAlert", false);
                this.url = ursErrJson.optString("url");
                this.btnTitle = ursErrJson.optString("btnTitle");
            }
        }
    }

}
