/*
 * Shows a string resource as a short toast; no handle is kept, so it can't be cancelled.
 */
package com.netease.epay.brick.picpick.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastUtils {

    public static void show(Context context, int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }
}
