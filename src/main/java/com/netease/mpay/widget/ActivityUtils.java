package com.netease.mpay.widget;

import android.app.Activity;
import android.view.View;

public class ActivityUtils {
    /**
     * A click action whose onClick the screen writes; toListener() gives it to a view.
     */
    public abstract static class ViewClickListener extends DebouncedClickListener {
        @Override
        protected abstract void onClick(View v);
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }
}
