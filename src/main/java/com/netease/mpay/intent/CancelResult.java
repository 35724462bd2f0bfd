package com.netease.mpay.intent;

/**
 * The name the shared-account login gives to a cancelled screen.
 */
public class CancelResult extends CancelledResult {
}
