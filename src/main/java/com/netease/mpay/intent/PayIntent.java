package com.netease.mpay.intent;

/**
 * PayIntentParams under its other name; the screens that take one take the other.
 */
public class PayIntent extends PayIntentParams {
    protected PayIntent(PayIntentParams source, boolean isDeposit) {
        super(source, isDeposit);
    }
}
