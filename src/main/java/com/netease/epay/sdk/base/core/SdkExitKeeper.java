/*
 * Hands a failed exit's code and message on to BaseData.callExit.
 */
package com.netease.epay.sdk.base.core;

public class SdkExitKeeper {
    public static void callExitFailed(String code, String msg) {
        BaseData.callExit(code, msg);
    }
}
