package com.netease.mpay;

import android.content.Context;

/**
 * Install checks of the pay apps; PackageUtils does the work.
 */
public class AppChecker {
    public static boolean isWeixinInstalled(Context context) {
        return PackageUtils.isWeChatInstalled(context);
    }

    public static boolean isQqInstalled(Context context) {
        return PackageUtils.isQqInstalled(context);
    }
}
