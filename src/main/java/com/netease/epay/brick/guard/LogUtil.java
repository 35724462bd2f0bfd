package com.netease.epay.brick.guard;

/**
 * The SDK's log, under the name this package uses.
 */
public class LogUtil extends com.netease.epay.sdk.base.util.LogUtil {
}
