/*
 * Holds the SDK's session state in public static fields that any class reads and writes directly.
 * The fields include the app context, the shared CustomerDataBus, account and device ids, amounts,
 * location and risk data. callExit finishes every activity that FrameworkActivityManager tracks
 * and then clears the risk touch array; every other field keeps its value.
 */
package com.netease.epay.sdk.base.core;

import android.content.Context;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * The SDK's state for the current session.
 */
public class BaseData {
    public static Context appContext;
    /**
     * Private with no setter and created when the class loads, so getBus never returns null.
     */
    private static CustomerDataBus bus = new CustomerDataBus();

    public static String accountId;
    public static String accountState;
    public static String appChannel;
    public static String appId;
    public static String appVersionFromSelf;
    public static String deviceId;
    public static String uuid_HABO;
    public static double longitude;
    public static double latitude;
    public static BigDecimal originalAmount;
    public static BigDecimal orderAmount;
    public static boolean hasShortPwd;
    public static JSONObject riskInfo;
    public static JSONArray riskTouchArray;
    public static String serivcePhone;

    public static CustomerDataBus getBus() {
        return bus;
    }

    public static String getSerivcePhone() {
        return serivcePhone;
    }

    /**
     * Ends the SDK: every SDK page is finished and the result is reported.
     */
    public static void callExit(String code, String msg) {
        LogUtil.d("epay sdk exit, code:" + code + " msg:" + msg);
        // All SDK pages are finished first; only then is the touch array dropped.
        FrameworkActivityManager.getInstance().popAndFinishAllActivity();
        // Cleared so that a later session starts without this session's touch data.
        riskTouchArray = null;
    }
}
