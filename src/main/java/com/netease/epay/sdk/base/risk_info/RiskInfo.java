/*
 * Gathers device and user-setting signals into string fields for risk control and serializes them
 * to JSON. createRiskInfo reads four system settings in one try block, then build, locale,
 * location, input method, package, ringtone and wallpaper data in a second; an exception abandons
 * the rest of its block, so later fields stay null while earlier ones keep their values. toJson
 * then writes the fields under its own key names. Helpers turn lists into comma-separated strings
 * and the wallpaper into an MD5 hex digest.
 */
package com.netease.epay.sdk.base.risk_info;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.text.format.DateFormat;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import com.netease.epay.sdk.base.util.DigestUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风控信息收集
 */

public class RiskInfo {
    /**
     * Every field is a string, numeric and boolean settings included, and stays null when its step
     * is not reached.
     */
    public String tactileFeedback;//是否允许触摸反馈
    public String soundEffects;//触摸和操作时发出声音
    public String autoSrcBrightness;//是否自动屏幕亮度
    public String autoRotation;//是否支持自动旋转方向
    public String manufacturer;//硬件厂商
    public String userAgent;//浏览器信息
    public String timeZone;//时区
    public String is24Hour;//是否24小时制
    public String dateFormat;//日期显示格式中年月日的顺序
    public String locationMethods;//位置服务方式
    public String inputMethods;//输入法包名
    public String displayLanguage;//语言
    public String fontScale;//字体缩放倍数
    public String userPackages;//已安装的非系统应用列表
    public String ring;//铃声
    public String wallPaper;//墙纸图片的MD5

    @Keep
    public static RiskInfo createRiskInfo(Context context) {
        RiskInfo instance = new RiskInfo();
        try {
            // Each value is the raw setting integer as text, e.g. 1 becomes "1"; a missing setting
            // throws SettingNotFoundException and skips the settings after it.
            instance.tactileFeedback = String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED));
            instance.soundEffects = String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED));
            instance.autoSrcBrightness = String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
            instance.autoRotation = String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        try {
            instance.manufacturer = Build.MANUFACTURER;
            String userAgent = "";
            // getDefaultUserAgent exists from API 17; below that, or if it throws, the JVM
            // "http.agent" property is used.
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }
            instance.userAgent = userAgent;
            instance.timeZone = Calendar.getInstance().getTimeZone().getID();
            instance.is24Hour = String.valueOf(DateFormat.is24HourFormat(context));
            // getDateFormatOrder returns a char array, and String.valueOf joins its characters,
            // e.g. {'d','M','y'} gives "dMy".
            instance.dateFormat = String.valueOf(DateFormat.getDateFormatOrder(context));
            List<String> providers = getLocationProviders(context);
            // A missing LocationManager yields null providers, which join turns into an empty
            // string.
            instance.locationMethods = join(providers, ",");

            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                List<InputMethodInfo> inputMethodProperties = inputMethodManager.getEnabledInputMethodList();
                // One package per enabled input method, so a package offering two methods appears
                // twice.
                List<String> inputMethods = getInputMethodPackages(inputMethodProperties);
                instance.inputMethods = join(inputMethods, ",");
            }

            instance.displayLanguage = Locale.getDefault().getDisplayLanguage();
            // 0.0 here means the reflective read failed, not a real scale.
            instance.fontScale = String.valueOf(readFontScale());

            instance.userPackages = getUserPackages(context);
            instance.ring = getRingtoneTitle(context);

            // Runs last, so a failure in the wallpaper lookup, such as a drawable that is not a
            // BitmapDrawable, costs only this field.
            WallpaperManager wpm = WallpaperManager.getInstance(context);
            BitmapDrawable wallpaperDrawable = (BitmapDrawable) wpm.getDrawable();
            Bitmap bitmap = wallpaperDrawable.getBitmap();
            instance.wallPaper = md5OfBitmap(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    private static List<String> getInputMethodPackages(List<InputMethodInfo> properties) {
        // Empty when the list is null or empty.
        List<String> packages = new ArrayList<String>();
        if (properties != null) {
            if (properties.size() > 0) {
                for (InputMethodInfo property : properties) {
                    packages.add(property.getPackageName());
                }
            }
        }
        return packages;
    }

    private static List<String> getLocationProviders(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = null;
        if (locationManager != null) {
            // true limits the result to enabled providers.
            providers = locationManager.getProviders(true);
        }
        return providers;
    }

    private static String getUserPackages(Context context) {
        StringBuilder sb = new StringBuilder();
        PackageManager pckManager = context.getPackageManager();
        if (pckManager != null) {
            List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
            if (packageInfo != null) {
                if (packageInfo.size() > 0) {
                    for (PackageInfo pInfo : packageInfo) {
                        // An app counts as a user app when FLAG_SYSTEM is clear in its
                        // ApplicationInfo flags.
                        boolean isUserApp = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                        if (isUserApp) {
                            sb.append(pInfo.packageName);
                            sb.append(",");
                        }
                    }
                }
            }
        }
        String userPackages = sb.toString();
        // Strips the comma after the last name, e.g. "a.b,c.d," becomes "a.b,c.d"; with no user
        // apps the result is "".
        if (userPackages != null && userPackages.endsWith(",")) {
            userPackages = userPackages.substring(0, userPackages.length() - 1);
        }
        return userPackages;
    }

    private static float readFontScale() {
        // Reads the system configuration through the hidden
        // ActivityManagerNative.getDefault().getConfiguration() by reflection and copies it into a
        // fresh Configuration to take its fontScale. Exceptions other than the five caught types
        // propagate to createRiskInfo's catch.
        try {
            Configuration config = new Configuration();
            Class amn = Class.forName("android.app.ActivityManagerNative");
            Method getDefaultMethod = amn.getMethod("getDefault");
            Object amnObject = getDefaultMethod.invoke(amn);
            Method getConfigMethod = amnObject.getClass().getMethod(
                    "getConfiguration");
            Configuration oriConf = (Configuration) getConfigMethod
                    .invoke(amnObject);
            config.updateFrom(oriConf);
            return config.fontScale;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    private static String getRingtoneTitle(Context context) {
        int type = RingtoneManager.TYPE_RINGTONE;
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        // Title of the ringtone currently set as the default; an exception here is caught by
        // createRiskInfo.
        Ringtone rt = RingtoneManager.getRingtone(context, uri);
        return rt.getTitle(context);
    }

    private static String join(List<String> strings, String delimiter) {
        // e.g. ["gps","network"] with "," gives "gps,network"; null or empty gives "".
        if (strings == null || strings.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(strings.get(0));
        for (int i = 1, size = strings.size(); i < size; i++) {
            sb.append(delimiter);
            sb.append(strings.get(i));
        }
        return sb.toString();
    }

    private static String md5OfBitmap(Bitmap bitmap) {
        String ret = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // The digest covers the JPEG bytes at quality 100, not the raw pixels, so it
                // follows the encoder's output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bitmapdata = baos.toByteArray();
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                md5.update(bitmapdata);
                // Lowercased hex; stays null when the bitmap is null or hashing throws.
                ret = DigestUtil.toHexString(md5.digest());
                ret = ret.toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    @Keep
    public JSONObject toJson() {
        // Keys do not all match field names, e.g. userAgent is written as "useragent" and
        // userPackages as "userPackage".
        JSONObject json = new JSONObject();
        try {
            // org.json put with a null value removes the key, so fields never collected are absent
            // from the output rather than null.
            json.put("manufacturer", manufacturer);
            json.put("useragent", userAgent);
            json.put("timezone", timeZone);
            json.put("is24h", is24Hour);
            json.put("dateFormat", dateFormat);
            json.put("locationMethods", locationMethods);
            json.put("tactileFeedback", tactileFeedback);
            json.put("inputMethods", inputMethods);
            json.put("displayLanguage", displayLanguage);
            json.put("fontScale", fontScale);
            json.put("userPackage", userPackages);
            json.put("ring", ring);
            json.put("soundEffects", soundEffects);
            json.put("autoSrcBrightness", autoSrcBrightness);
            json.put("autoRotation", autoRotation);
            json.put("wallPaper", wallPaper);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
