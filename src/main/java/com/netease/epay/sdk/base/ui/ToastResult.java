package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * A toast telling the result of a flow; a failure stays longer.
 */
public class ToastResult {

    public static Toast makeToast(Context context, boolean isSuccess, @StringRes int msgRes) {
        return Toast.makeText(context, msgRes, isSuccess ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }
}
