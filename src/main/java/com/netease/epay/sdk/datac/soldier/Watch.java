/*
 * Models one tracking event as a flat map of top-level string fields plus an ExtraInfo map of
 * further key-value pairs. Builder collects the values, with defaults for action, URL, error code
 * and system version. build copies the top-level fields into a new Watch, and toJson turns that
 * Watch into a JSON object with extraInfo nested inside. ExtraInfo records its happen time when it
 * is created.
 */
package com.netease.epay.sdk.datac.soldier;

import android.os.Build;

import com.netease.epay.sdk.datac.DataCDigest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 一条打点事件：主字段放在一级，其余信息放在 extraInfo 中
public class Watch {

    public static final String KEY_HAPPEN_TIME = "happenTime";

    /**
     * Keys are fixed by the constructor; read returns null for any other key or for an unset
     * field.
     */
    private Map<String, String> mainPairs = new HashMap<>();
    protected ExtraInfo extraInfo;

    protected Watch(Builder builder) {
        mainPairs.put("action", builder.action);
        mainPairs.put("actionUrl", builder.actionURL);
        mainPairs.put("errorDes", builder.errorDes);
        mainPairs.put("errorCode", builder.errorCode);
        mainPairs.put("deviceModel", builder.deviceModel);
        mainPairs.put("hostAppId", builder.hostAppId);
        mainPairs.put("hostAppVer", builder.hostAppVer);
        mainPairs.put("sdkVer", builder.sdkVer);
        mainPairs.put("sysVer", builder.sysVer);
        mainPairs.put("sessionId", builder.sessionId);
        mainPairs.put("netWorkType", builder.netWorkType);
        mainPairs.put("sdkChannel", builder.sdkChannel);
        mainPairs.put("appChannel", builder.appChannel);
        mainPairs.put("orderPID", builder.orderPID);
        mainPairs.put("longitude", builder.longitude);
        mainPairs.put("latitude", builder.latitude);
        // The ExtraInfo is shared, not copied: pairs added through the builder after build() still
        // show up in this Watch, and several Watches built from one builder share it.
        this.extraInfo = builder.extraInfo;
    }

    protected String read(String key) {
        return mainPairs.get(key);
    }

    public JSONObject toJson() {
        // happenTime is put after the pairs, so an extra pair under that key is replaced in the
        // output; if the put fails, extraInfo is omitted altogether.
        JSONObject mainObject = new JSONObject(mainPairs);
        if (extraInfo != null) {
            JSONObject extInfoObject = new JSONObject(extraInfo.pairs);
            try {
                extInfoObject.put(KEY_HAPPEN_TIME, extraInfo.happenTime);
                mainObject.put("extraInfo", extInfoObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mainObject;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    //Map结构的封装
    public static final class ExtraInfo {

        Map<String, String> pairs = new HashMap<>();
        /**
         * Set when the ExtraInfo is created, which is when its Builder is constructed, so the
         * happen time marks builder creation rather than build or upload.
         */
        public String happenTime = String.valueOf(System.currentTimeMillis());

        private ExtraInfo() {
        }

        /**
         * A repeated key overwrites the earlier value.
         */
        protected final void addPair(String key, String value) {
            pairs.put(key, value);
        }
    }

    // 公共
    public final static String ACTION_DEFAULT = "DEFAULT";
    public final static String ACTION_CATCH = "CATCH";
    public final static String URL_NONE = "NO";
    public final static String ERROR_CODE_DEFAULT = "-000";

    public static class Builder {
        // 最顶级的字段
        protected String orderPID;
        protected String hostAppId;
        private String sessionId;
        private String action;
        private String actionURL;
        private String errorDes;
        private String errorCode;
        protected String sdkVer;
        protected String hostAppVer;
        protected String netWorkType;
        protected String deviceModel;
        protected String longitude;
        protected String latitude;
        protected String appChannel;
        protected String sdkChannel;
        private String sysVer;

        private ExtraInfo extraInfo = new ExtraInfo();
        {
            // This instance initializer runs before any subclass constructor body, so a subclass
            // starts from these defaults and may overwrite them.
            sysVer = String.valueOf(Build.VERSION.SDK_INT);
            action = ACTION_DEFAULT;
            actionURL = URL_NONE;
            errorCode = ERROR_CODE_DEFAULT;
        }

        /**
         * Null or empty input leaves the previous value; otherwise only the MD5 digest of the id
         * is kept.
         */
        public Builder sessionId(String sessionId) {
            if (sessionId != null && sessionId.length() > 0) {
                this.sessionId = DataCDigest.md5(sessionId);
            }
            return this;
        }

        public Builder orderID(String orderId) {
            extraInfo.addPair("orderId", orderId);
            return this;
        }

        public Builder orderPID(String orderPID) {
            this.orderPID = orderPID;
            return this;
        }

        //时间戳
        public Builder timeStamp(String s){
            extraInfo.addPair("timeStamp", s);
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder actionURL(String actionURL) {
            this.actionURL = actionURL;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorDes(String errorDes) {
            this.errorDes = errorDes;
            return this;
        }

        /**
         * Stored under NSToolInfo, the same key the IP-lookup paths fill in.
         */
        public Builder ipInfo(String IPInfo) {
            extraInfo.addPair("NSToolInfo", IPInfo);
            return this;
        }

        /**
         * A null name is replaced by the name read from the login library, which is an empty
         * string when that lookup fails.
         */
        public Builder userName(String userName) {
            if (userName != null) {
                extraInfo.addPair("userName", userName);
            } else {
                extraInfo.addPair("userName", SoldierJson.fetchUserName());
            }
            return this;
        }

        public Builder extra(String k, String v) {
            extraInfo.addPair(k, v);
            return this;
        }

        public Watch build() {
            return new Watch(this);
        }
    }
}
