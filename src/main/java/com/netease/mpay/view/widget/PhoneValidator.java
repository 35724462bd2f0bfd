package com.netease.mpay.view.widget;

/** The mobile number check of the mobile login pages; MobileNumberInput does the work. */
public class PhoneValidator {
    public static boolean isInvalid(String mobile) {
        return MobileNumberInput.isInvalid(mobile);
    }
}
