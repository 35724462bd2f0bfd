/*
 * Options are set with the chaining methods, then build is called. Each build starts a fresh
 * JSONObject, so one builder can be used more than once. The common fields are put in a fixed
 * order and the extra keys after them.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the body of an epay request: the session's order, platform and login fields (from the
 * given bus, else the SDK's), the biz type when asked for, then the request's own keys.
 */
public class JsonBuilder {
    /**
     * When null, build falls back to BaseData.getBus() at build time, not when the builder is
     * made.
     */
    private CustomerDataBus bus;
    private String bizType;

    public JsonBuilder addBizType() {
        return addBizType(false);
    }

    /**
     * Resolves the value now from CoreData.biz; a later setBizType call replaces it.
     */
    public JsonBuilder addBizType(boolean isForgetPwd) {
        bizType = CoreData.biz.getEpayNetReqVal(isForgetPwd);
        return this;
    }

    public JsonBuilder setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public JsonBuilder bus(CustomerDataBus bus) {
        this.bus = bus;
        return this;
    }

    public JSONObject build() {
        return build(null);
    }

    public JSONObject build(JSONObject extra) {
        // b must not be null; if neither source gives a bus, the first field read throws.
        CustomerDataBus b = bus != null ? bus : BaseData.getBus();
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "orderId", b.orderId);
        LogicUtil.jsonPut(json, "appPlatformId", b.appPlatformId);
        LogicUtil.jsonPut(json, "orderPlatformId", b.orderPlatformId);
        LogicUtil.jsonPut(json, "platformSign", b.platformSign);
        LogicUtil.jsonPut(json, "platformSignExpireTime", b.platformSignExpireTime);
        LogicUtil.jsonPut(json, "timeStamp", b.timeStamp);
        LogicUtil.jsonPut(json, "sessionId", b.sessionId);
        LogicUtil.jsonPut(json, "epayCookie", b.epayCookie);
        UserCredentialsInternal user = b.userCredentials;
        // All login fields are skipped together when the bus has no credentials.
        if (user != null) {
            LogicUtil.jsonPut(json, "loginId", user.loginId);
            LogicUtil.jsonPut(json, "loginToken", user.loginToken);
            LogicUtil.jsonPut(json, "loginKey", user.loginKey);
            LogicUtil.jsonPut(json, "cookie", user.cookie);
            LogicUtil.jsonPut(json, "cookieType", user.cookieType);
            LogicUtil.jsonPut(json, "outerAccountId", user.outerAccountId);
            LogicUtil.jsonPut(json, "accountType", user.accountType);
        }
        // deviceId always comes from BaseData, even when a bus was given through bus().
        LogicUtil.jsonPut(json, "deviceId", BaseData.deviceId);
        LogicUtil.jsonPut(json, "bizType", bizType);
        // Extra keys are put after the common fields, so a key that appears in both is put last
        // with extra's value. opt passes each value through as stored.
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                LogicUtil.jsonPut(json, key, extra.opt(key));
            }
        }
        return json;
    }
}
