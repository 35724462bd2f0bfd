package com.netease.mpay.view.widget;

/** The mobile number check of the shared-account login; MobileNumberInput does the work. */
public class InputUtils {
    public static boolean isBlank(String mobile) {
        return MobileNumberInput.isInvalid(mobile);
    }
}
