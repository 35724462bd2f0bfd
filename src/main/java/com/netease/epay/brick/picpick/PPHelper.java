/*
 * Holds at most one static callback for the current picker session, delivers the chosen path to it
 * once, and clears the bitmap cache.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.support.annotation.Keep;

public class PPHelper {

    private static PPResult result;

    public static void nullResult() {
        result = null;
    }

    /**
     * Called from ImagePickerActivity.onDestroy; the callback fires at most once and is then
     * cleared, while the cache is cleared in every case.
     */
    public static void result(String path) {
        if (result != null) {
            result.get(path);
            result = null;
        }
        BitmapCache.getInstance().clear();
    }

    @Keep
    public static void take(Context context, boolean isFrontPage, int requestCode) {
        ImagePickerActivity.launch(context, isFrontPage, requestCode);
        result = null;
    }

    @Keep
    public static void take(Context context, boolean isFrontPage, PPResult ppResult) {
        ImagePickerActivity.launch(context, isFrontPage, 0);
        result = ppResult;
    }


    public interface PPResult {

        @Keep
        void get(String path);
    }

}
