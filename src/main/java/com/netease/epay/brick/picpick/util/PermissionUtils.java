/*
 * Checks and requests runtime permissions through the support library. hasPermissions asks
 * hasPermission for each permission in turn and stops at the first one that is not granted.
 */
package com.netease.epay.brick.picpick.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests; the result of a request reaches
 * Activity.onRequestPermissionsResult with the given request code.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts as granted; any other result is false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // If no permissions are passed, the loop does nothing and the answer is true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Returns at once; the user's answer arrives later, not as a return value.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
