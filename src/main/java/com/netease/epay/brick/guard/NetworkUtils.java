/*
 * Reports the device's carrier and connection type as short strings. getNetworkOperator maps the
 * SIM's subscriber ID or SIM operator code to a carrier name, and returns an empty string whenever
 * it can't tell. getNetworkState checks the network-state permission and then calls
 * getNetworkType, which sorts the active connection into the STATE_* labels. Exceptions are caught
 * and printed, so both public methods return a value instead of throwing.
 */
package com.netease.epay.brick.guard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static final String STATE_WIFI = "WiFi";
    public static final String STATE_2G = "2G";
    public static final String STATE_3G = "3G";
    public static final String STATE_4G = "4G";
    public static final String STATE_5G = "5G";
    public static final String STATE_OFFLINE = "offline";
    public static final String STATE_UNKNOWN = "unknown";

    /**
     * Subtype value that getNetworkType treats as 5G, compared directly against
     * NetworkInfo.getSubtype().
     */
    private static final int NETWORK_TYPE_NR= 20;

    // unknow 用“” 替代
    public static String getNetworkOperator(Context context) {
        // On API levels above 28 this returns "" without querying TelephonyManager at all.
        if (Build.VERSION.SDK_INT > 28) {
            return "";
        }

        // Without READ_PHONE_STATE granted, returns "" before the subscriber ID is queried.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getSubscriberId();
            // Fallback used only when there is no subscriber ID: the SIM operator code is read
            // only if the SIM state is READY, and it must equal one of the known codes exactly.
            if (operator == null) {
                int simState = tm.getSimState();
                if (TelephonyManager.SIM_STATE_READY == simState) {
                    operator = tm.getSimOperator();
                    if (operator != null) {
                        if (operator.equals("46000") || operator.equals("46002")||operator.equals("46007")) {
                            return "中国移动"; // 46000 46002 46007是中国移动
                        } else if (operator.equals("46001")) {
                            return "中国联通"; // 46001是中国联通
                        } else if (operator.equals("46003")) {
                            return "中国电信"; // 46003是中国电信
                        }
                    }
                }
            } else {
                // A subscriber ID begins with the operator code, so prefixes are matched here. An
                // ID that matches none of them returns "" and does not fall back to
                // getSimOperator.
                if (operator.startsWith("46000") || operator.startsWith("46002")||operator.startsWith("46007")) {
                    return "中国移动"; // 46000 46002 46007是中国移动
                } else if (operator.startsWith("46001")) {
                    return "中国联通"; // 46001是中国联通
                } else if (operator.startsWith("46003")) {
                    return "中国电信"; // 46003是中国电信
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getNetworkState(Context appContext) {
        String stateStr = STATE_UNKNOWN;
        // A null context or a missing ACCESS_NETWORK_STATE permission leaves the result as
        // STATE_UNKNOWN, never STATE_OFFLINE.
        if (appContext != null) {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Queries through the application context. If the lookup throws, the exception
                    // is printed and the result stays STATE_UNKNOWN.
                    stateStr = getNetworkType(appContext.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return stateStr;
    }

    @SuppressLint("MissingPermission")
    private static String getNetworkType(Context c) {
        String stateStr;
        ConnectivityManager connectManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is reported as offline rather than unknown.
        if (connectManager == null) {
            stateStr = STATE_OFFLINE;
        } else {
            NetworkInfo activeNetworkInfo = connectManager.getActiveNetworkInfo();
            // No active network, or an active network that isn't available, counts as offline.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                int type = activeNetworkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    stateStr = STATE_WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes are grouped by generation. For example, NETWORK_TYPE_LTE
                    // gives "4G", HSPA gives "3G" and EDGE gives "2G"; any subtype not listed
                    // gives STATE_UNKNOWN.
                    int subType = activeNetworkInfo.getSubtype();
                    if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                        stateStr = STATE_4G;
                    } else if (subType == NETWORK_TYPE_NR) {
                        stateStr = STATE_5G;
                    } else if (
                            subType == TelephonyManager.NETWORK_TYPE_HSDPA
                                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                                    || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                                    || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                                    || subType == TelephonyManager.NETWORK_TYPE_UMTS
                                    || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                                    || subType == TelephonyManager.NETWORK_TYPE_HSPA
                                    || subType == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                    ) {
                        stateStr = STATE_3G;
                    } else if (
                            subType == TelephonyManager.NETWORK_TYPE_GPRS
                                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                                    || subType == TelephonyManager.NETWORK_TYPE_CDMA
                                    || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                                    || subType == TelephonyManager.NETWORK_TYPE_IDEN
                                    || subType == TelephonyManager.NETWORK_TYPE_GSM
                    ) {
                        stateStr = STATE_2G;
                    } else {
                        stateStr = STATE_UNKNOWN;
                    }
                } else {
                    // Connection types other than WiFi and mobile, such as Ethernet, are reported
                    // as unknown.
                    stateStr = STATE_UNKNOWN;
                }
            } else {
                stateStr = STATE_OFFLINE;
            }
        }
        return stateStr;
    }

}
