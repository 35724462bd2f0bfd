/*
 * Builds a DataPoint through chained setters that each return this wrapper. The deprecated
 * constructor fills attributes from global SDK state (channel, account id, scene channel, order
 * platform id, order id, a fixed SDK version and an MD5 of the session id). It then sets the user
 * id and adds the version and device id to the shared fixed parameters. build returns the wrapped
 * point itself, not a copy, so setter calls made after build still change it.
 */
package com.netease.epay.sdk.base.datacoll;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.DigestUtil;

import java.util.Map;

public class DataPointWrapper extends BaseDataPointWrapper {

    @Deprecated
    public DataPointWrapper() {
        appendAttrs("channel", BaseData.appChannel);
        // Account id and session id are added only when non-empty. The other values are always
        // passed in, although appendAttrs drops any key whose value is null.
        if (!TextUtils.isEmpty(BaseData.accountId)) {
            appendAttrs("accid", BaseData.accountId);
        }
        appendAttrs("sdkChannel", CoreData.scenes != null ? CoreData.scenes.channel : "");
        appendAttrs("pfid", BaseData.getBus().orderPlatformId);
        appendAttrs("ordid", BaseData.getBus().orderId);
        appendAttrs("epaySDKVersion", "android7.4.0");
        if (!TextUtils.isEmpty(BaseData.getBus().sessionId)) {
            appendAttrs("sessionid", DigestUtil.getMD5(BaseData.getBus().sessionId));
        }
        userId(BaseData.accountId);
        initFixedParams();
    }



    // 固定参数中尚无设备标识时，补充版本号和设备标识
    private void initFixedParams() {
        // Runs once per fixed-parameter map. Once deviceUdid is present, later wrappers leave both
        // entries unchanged, even if BaseData.uuid_HABO has changed.
        if (!FIXED_PARAM.containsKey("deviceUdid")) {
            FIXED_PARAM.put("epaySDKVersion", "android7.4.0");
            FIXED_PARAM.put("deviceUdid", BaseData.uuid_HABO);
        }

    }

    @Override
    public DataPointWrapper eventId(String eventId) {
        dataPoint.eventId = eventId;
        return this;
    }

    @Override
    public DataPointWrapper category(String category) {
        dataPoint.category = category;
        return this;
    }

    @Override
    public DataPointWrapper label(String label) {
        dataPoint.label = label;
        return this;
    }

    @Override
    public DataPointWrapper userId(String userId) {
        dataPoint.userId = userId;
        return this;
    }

    @Override
    public DataPointWrapper appendAttrs(String key, String value) {
        // A null value removes the key instead of storing null.
        if (value == null) {
            dataPoint.attributes.remove(key);
        } else {
            dataPoint.attributes.put(key, value);
        }
        return this;
    }

    @Override
    public DataPointWrapper attrs(Map<String, String> map) {
        // putAll overwrites entries that have the same key; a null map is ignored.
        if (map != null) {
            dataPoint.attributes.putAll(map);
        }
        return this;
    }

    @Override
    public DataPoint build() {
        return this.dataPoint;
    }

}
