/*
 * Loads the app's icon once and keeps it in a static field for every later call.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The game's app icon, loaded once.
 */
public class GameIconCache {
    private static Drawable icon;

    public static Drawable getIcon(Context context) {
        // The first caller's context loads it; later contexts are not used.
        if (icon == null) {
            icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        }
        return icon;
    }
}
