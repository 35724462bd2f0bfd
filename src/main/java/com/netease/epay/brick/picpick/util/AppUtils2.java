/*
 * Static helpers for Android UI and device queries: dp-to-pixel conversion, screen size, cache
 * directories, finding the Activity behind a view, camera checks, an emptiness test, and showing
 * or dismissing dialogs without throwing. The dialog helpers consult isActivityAlive, so a dialog
 * tied to a finishing or destroyed Activity is left alone, and any exception is printed rather
 * than propagated. getEpayCacheDir builds on getCacheDirectory, which prefers external cache
 * storage and falls back to internal.
 */
package com.netease.epay.brick.picpick.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * 提供app相关的工具方法
 */
public class AppUtils2 {
    private static int cachedWidth;
    private static int cachedHeight;

    public static int dpToPx(Context context, int dp) {
        if (dp == 0) {
            return 0;
        }
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. density 2.75 and 15dp
        // give 41.25 + 0.5, which becomes 41; with no context a density of 2 is assumed.
        return (context != null ? (int) (context.getResources().getDisplayMetrics().density * dp + 0.5) : dp * 2);
    }

    public static Activity getActivity(View view) {
        if (view == null) return null;
        Context context = view.getContext();
        // Walks the wrapper chain through getBaseContext until an Activity appears; reaching a
        // context that is neither an Activity nor a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static File getEpayCacheDir(Context context, String dirName) {
        String epayDir = "epaysdk";
        if (dirName == null) {
            dirName = "";
        }
        // A null dirName becomes empty, which yields the epaysdk directory itself; otherwise the
        // result is a subdirectory such as epaysdk/images.
        return getCacheDirectory(context, epayDir + File.separator + dirName);
    }

    public static void showDialogSafely(Dialog dialog) {
        if (dialog != null) {
            try {
                if (dialog instanceof Dialog) {
                    Context context = dialog.getContext();
                    // A dialog whose context is not an Activity is shown unconditionally, and one
                    // tied to an Activity only while isActivityAlive holds.
                    if (!(context instanceof Activity)) {
                        dialog.show();
                    } else if (isActivityAlive(context)) {
                        dialog.show();
                    }
                } else {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissDialogSafely(DialogInterface dialog) {
        if (dialog != null) {
            try {
                if (dialog instanceof Dialog) {
                    Context context = ((Dialog) dialog).getContext();
                    // Applies the same rule as showDialogSafely, so dismissing never touches a
                    // dead Activity's window.
                    if (!(context instanceof Activity)) {
                        dialog.dismiss();
                    } else if (isActivityAlive(context)) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isActivityAlive(Context context) {
        boolean returnVal = false;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older versions test isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    returnVal = true;
                }
            } else {
                if (!activity.isFinishing()) {
                    returnVal = true;
                }
            }
        }
        return returnVal;
    }

    public static <T> boolean isEmpty2(T t) {
        boolean rs = false;
        // null counts as empty, a String when it is blank after trimming (so "  " is empty), and a
        // Collection or Map when it has no entries; any other object is not empty.
        if (t == null) rs = true;
        else if (t instanceof String) {
            String s = (String) t;
            rs = TextUtils.isEmpty(s.trim());
        }
        if (t instanceof Collection<?>) {
            Collection<?> collection = (Collection<?>) t;
            rs = collection.isEmpty();
        }
        if (t instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) t;
            rs = map.isEmpty();
        }
        return rs;
    }

    public static int getScreenWidth(Context context) {
        // A positive cached width is reused unless it equals 1079, the value returned below when
        // no WindowManager is available; without a context the result is 0.
        if (cachedWidth > 0 && cachedWidth != 1079) {
            return cachedWidth;
        }
        int width = 0;
        if (context == null) {
            return width;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            width = point.x;
        } else {
            width = 1079;
        }
        return width;
    }

    // 获取缓存目录
    // @param context
    // 上下文
    // @return 缓存目录
    private static File getCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (cacheDir == null) cacheDir = "";
        // External cache is tried first, and only while external storage is mounted.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            appCacheDir = new File(context.getExternalCacheDir(), cacheDir);
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }

        // Falls back to the internal cache directory when external storage is unmounted or its
        // directory could not be created.
        if (appCacheDir == null || !appCacheDir.exists()) {
            appCacheDir = new File(context.getCacheDir(), cacheDir);
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }
        return appCacheDir;
    }

    public static int getScreenHeight(Context context) {
        // Applies the same caching rule as getScreenWidth, with 1999 as the value returned when no
        // WindowManager is available.
        if (cachedHeight > 0 && cachedHeight != 1999) {
            return cachedHeight;
        }
        int height = 0;
        if (context == null) {
            return height;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            height = point.y;
        } else {
            height = 1999;
        }
        return height;
    }

    public static boolean hasCamera(Context context){
        // Reports whether the device declares a camera feature, not whether the app may use it; a
        // null context gives false.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean checkCameraPermission(Context context) {
        String permission = Manifest.permission.CAMERA;
        if (context != null) {
            // Asks PackageManager whether this app's own package holds the camera permission; a
            // null context gives false.
            return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } else
            return false;
    }

}
