package com.netease.mpay;

import android.content.Context;

/** The account check under the shared-account login's name; AccountValidator does the work. */
public class InputValidator {
    public static boolean isValidAccount(String account) {
        return AccountValidator.isValid(account);
    }

    public static String getErrorMessage(Context context, String appId, int templateResId, int providerId) {
        return AccountValidator.formatError(context, appId, templateResId, providerId);
    }
}
