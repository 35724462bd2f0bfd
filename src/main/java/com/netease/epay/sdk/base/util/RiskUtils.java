/*
 * Gathers device data for sending: boot time, battery level and finger presses. The presses are
 * appended to the shared BaseData.riskTouchArray, which is created on first use.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.netease.epay.sdk.base.core.BaseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device facts sent with a payment for risk control.
 */
public class RiskUtils {

    /**
     * When the system last started, in ms since the epoch.
     */
    public static long bootTime() {
        // elapsedRealtime counts from boot, sleep included. With the clock at 1,000,000 ms and
        // 400,000 elapsed, this gives 600,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * The battery level in percent, or "" when unknown.
     */
    public static String getBatteryInfo(Activity activity) {
        // A null receiver only reads the sticky battery broadcast; nothing stays registered.
        Intent battery = activity != null ? activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)) : null;
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer math truncates: level 45 of scale 50 gives "90", and 1 of 3 gives "33". A
        // missing extra reads -1 and yields "".
        return level >= 0 && scale > 0 ? String.valueOf(level * 100 / scale) : "";
    }

    /**
     * Records a finger press on the view into BaseData.riskTouchArray.
     */
    public static void collectFingerTouch(View view, MotionEvent event) {
        // Only the first finger down of a gesture is recorded; moves and lifts are ignored.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        JSONObject touch = new JSONObject();
        // Raw coordinates are on the screen, not in the view, cut to whole pixels.
        LogicUtil.jsonPut(touch, "x", (int) event.getRawX());
        LogicUtil.jsonPut(touch, "y", (int) event.getRawY());
        LogicUtil.jsonPut(touch, "pressure", String.valueOf(event.getPressure()));
        LogicUtil.jsonPut(touch, "size", String.valueOf(event.getSize()));
        LogicUtil.jsonPut(touch, "time", System.currentTimeMillis());
        if (BaseData.riskTouchArray == null) {
            BaseData.riskTouchArray = new JSONArray();
        }
        BaseData.riskTouchArray.put(touch);
    }
}
