/*
 * Builds one event as JSON and sends it at once, bypassing any batching. It either wraps a given
 * Watch and uses that Watch's JSON as is, or collects fields through chained setters and assembles
 * the event itself. Both paths end in SoldierJson.toEventJson and an asynchronous SoldierUploader
 * call.
 */
package com.netease.epay.sdk.datac;

import android.os.Build;
import android.text.TextUtils;

import com.netease.epay.sdk.datac.soldier.SoldierJson;
import com.netease.epay.sdk.datac.soldier.SoldierUploader;
import com.netease.epay.sdk.datac.soldier.Watch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装单条打点事件并直接上报。
 */
@Deprecated
public class SoldierOver {
    private static final String EXT_KEY = "extraInfo";

    protected String platformId;
    protected String appId;
    protected String sdkChannel;
    protected String action;
    protected String actionUrl;
    protected String errorCode;
    protected String errorMsg;
    protected JSONObject extraInfo;
    protected String sessionIdMD5;
    protected String hostAppVer;
    protected String sdkVersion;

    private Watch watch;

    public SoldierOver() {
        extraInfo = new JSONObject();
    }

    public SoldierOver(Watch watch) {
        this.watch = watch;
    }


    /**
     * With a Watch set, every field of this object is ignored. Otherwise the keys are put one by
     * one; if a put throws, the remaining keys are skipped, but the partly filled object is still
     * wrapped and returned.
     */
    private String composeSdkEvent() {
        JSONObject object;
        if (watch != null) {
            object = watch.toJson();
        } else {
            object = new JSONObject();
            try {
                // orderPID(平台ID),hostAppId，action，actionUrl，errorCode，errorDes，sessionId，sdkVer,sysVer(系统版本)，deviceModel（设备型号），extraInfo（拓展信息，json对象）
                object.put("orderPID", platformId);
                object.put("hostAppId", appId);
                object.put("action", action);
                object.put("actionUrl", actionUrl);
                object.put("errorCode", errorCode);
                object.put("errorDes", errorMsg);
                object.put("sessionId", sessionIdMD5);
                object.put("sdkVer", sdkVersion);
                // System version and device model are read from the platform here, not taken from
                // setters.
                object.put("sysVer", String.valueOf(Build.VERSION.SDK_INT));
                object.put("deviceModel", Build.MODEL);
                // sdkChannel is left out when null and hostAppVer when empty, so such events lack
                // those keys entirely.
                if (sdkChannel != null) {
                    object.put("sdkChannel", sdkChannel);
                }
                object.put(EXT_KEY, extraInfo);
                if (!TextUtils.isEmpty(hostAppVer)) {
                    object.put("hostAppVer", hostAppVer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return SoldierJson.toEventJson(object);
    }

    public void addExtraInfo(String k, Object v) {
        try {
            extraInfo.put(k, v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public SoldierOver appId(String s) {
        appId = s;
        return this;
    }

    public SoldierOver baseParams(String action, String actionUrl, String errorCode, String errorMsg) {
        this.action = action;
        this.actionUrl = actionUrl;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        return this;
    }


    public SoldierOver hostAppVer(String s) {
        hostAppVer = s;
        return this;
    }

    public SoldierOver orderId(String orderId) {
        addExtraInfo("orderId", orderId);
        return this;
    }

    public SoldierOver platformId(String s) {
        platformId = s;
        return this;
    }

    public SoldierOver sdkChannel(String s) {
        sdkChannel = s;
        return this;
    }

    public SoldierOver sdkVersion(String s) {
        sdkVersion = s;
        return this;
    }

    /**
     * Empty or null ids are ignored, keeping any earlier value; otherwise only the MD5 digest is
     * stored, whereas sessionIdsMd5 stores an already hashed value unchanged.
     */
    public SoldierOver sessionId(String s) {
        if (s != null && s.length() > 0) {
            sessionIdMD5 = DataCDigest.md5(s);
        }
        return this;
    }

    public SoldierOver sessionIdsMd5(String s) {
        sessionIdMD5 = s;
        return this;
    }

    //时间戳
    public SoldierOver timeStamp(String s){
        addExtraInfo("timeStamp", s);
        return this;
    }

    /**
     * Fire-and-forget: the upload is queued with needResponse false, so its outcome is not
     * reported.
     */
    public void upload() {
        SoldierUploader.upload(composeSdkEvent(), false);
    }

    // 先获取 IP 信息，放入 extraInfo 后再上报
    public void uploadWithIp() {
        // NSToolInfo is added and the upload made only from inside the IP lookup callback, so
        // without that callback nothing is sent.
        new IpInfoCallback() {
            @Override
            public void onIpInfo(String nsToolInfo) {
                addExtraInfo("NSToolInfo", nsToolInfo);
                upload();
            }
        }.fetch(SoldierUploader.getHttpClient());
    }


    /**
     * A null name falls back to the name read from the login library by reflection, which is an
     * empty string when it cannot be read.
     */
    public void userName(String userName) {

        if (userName != null) {
            addExtraInfo("userName", userName);
        } else {
            addExtraInfo("userName", SoldierJson.fetchUserName());
        }
    }

}
