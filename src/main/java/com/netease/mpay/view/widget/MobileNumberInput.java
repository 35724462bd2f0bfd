package com.netease.mpay.view.widget;

import android.text.TextUtils;

/** Checks a typed mobile number: eleven digits beginning with 1. */
public class MobileNumberInput {
    public static boolean isInvalid(String mobile) {
        return TextUtils.isEmpty(mobile) || !mobile.matches("1\\d{10}");
    }
}
