/*
 * Abstract fluent builder for DataPoint: each setter returns the wrapper so calls can be chained,
 * and build returns the point. FIXED_PARAM is static, so all wrappers share it, and
 * DataPoint.toJson copies it on every call; points serialized before initFixedParams runs lack
 * these keys.
 */
package com.netease.epay.sdk.base.datacoll;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a DataPoint; the fixed parameters are sent with every point.
 */
public abstract class BaseDataPointWrapper {
    protected static Map<String, String> FIXED_PARAM = new HashMap<>();

    protected DataPoint dataPoint = new DataPoint();

    public static void initFixedParams(Context context, String dsId) {
        // A second call overwrites both keys for every point serialized after it.
        FIXED_PARAM.put("dataSourceId", dsId);
        FIXED_PARAM.put("appPackage", context.getPackageName());
    }

    public abstract BaseDataPointWrapper eventId(String eventId);

    public abstract BaseDataPointWrapper category(String category);

    public abstract BaseDataPointWrapper label(String label);

    public abstract BaseDataPointWrapper userId(String userId);

    public abstract BaseDataPointWrapper appendAttrs(String key, String value);

    public abstract BaseDataPointWrapper attrs(Map<String, String> map);

    public abstract DataPoint build();
}
