package com.netease.mpay;

/**
 * The outcome of a payment, in the order of the pay callback's codes 0 to 3.
 */
public enum PaymentResult {
    SUCCESS, PAY_CHANNEL_ERROR, PAY_CHANNEL_UNKNOWN, USER_LOGOUT
}
