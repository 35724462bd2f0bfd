/*
 * Small helpers for JSON, resources, number and phone text, and fragment and activity handling.
 * getStringByRes reads through BaseData.appContext, and the fragment helpers skip a finishing
 * activity.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.netease.epay.brick.picpick.util.AppUtils2;
import com.netease.epay.sdk.base.core.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogicUtil {
    /**
     * Three shapes are matched. One is 400 or 800, then 3 and 4 digits with optional hyphens.
     * Another is 0 plus 2-3 digits, an optional hyphen, then 7-8 digits. The last is 1, a digit
     * from 3 to 9, and 9 more digits.
     */
    private static final Pattern PHONE = Pattern.compile("(400|800)-?\\d{3}-?\\d{4}|0\\d{2,3}-?\\d{7,8}|1[3-9]\\d{9}");

    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A JSONException, for instance from a non-finite number, is logged and the put is
            // skipped.
            LogUtil.e("jsonPut " + key + ": " + e.getMessage());
        }
    }

    /**
     * The string resource, formatted with the args, from the app's context.
     */
    public static String getStringByRes(int resId, Object... args) {
        // BaseData.appContext must be set before the first call.
        return BaseData.appContext.getString(resId, args);
    }

    /**
     * The number with thousands separators ("12345.5" gives "12,345.5"); text that is no number is
     * returned as it is.
     */
    public static String getSplitNum(String num) {
        try {
            BigDecimal value = new BigDecimal(num);
            DecimalFormat format = new DecimalFormat("#,##0");
            // The scale fixes the decimals: "12345.50" has scale 2 and gives "12,345.50". A
            // negative scale, as in "1E+3", counts as 0 and gives "1,000".
            format.setMaximumFractionDigits(Math.max(value.scale(), 0));
            format.setMinimumFractionDigits(Math.max(value.scale(), 0));
            return format.format(value);
        } catch (RuntimeException e) {
            return num;
        }
    }

    /**
     * The first phone number in the text, or null.
     */
    public static String catchPhoneNum(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = PHONE.matcher(text);
        // find returns the leftmost match: "call 400-123-4567" gives "400-123-4567".
        return matcher.find() ? matcher.group() : null;
    }

    public static Activity getActivityFromView(View view) {
        return AppUtils2.getActivity(view);
    }

    /**
     * Adds the fragment to the activity; a DialogFragment shows as a dialog.
     */
    public static void showFragmentInActivity(Fragment fragment, FragmentActivity activity) {
        if (fragment == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Added without a container, so only a DialogFragment appears, as a dialog; the class's
        // simple name is its tag. commitAllowingStateLoss lets this run after state was saved.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
