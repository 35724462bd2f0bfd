package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {
    private static final String EPAY_APP_PACKAGE = "com.netease.epay";

    /**
     * Whether the SDK runs inside the wallet's own app rather than in a host app.
     */
    public static boolean isEpayApp(Context context) {
        return context != null && EPAY_APP_PACKAGE.equals(context.getPackageName());
    }

    public static int getAppVersionCode(String packageName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Opens another app through its scheme url; false when no app takes it.
     */
    public static boolean openOuterApp(Activity activity, String uri) {
        if (activity == null || uri == null) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no app for " + uri);
            return false;
        }
    }
}
