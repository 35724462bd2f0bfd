package com.netease.epay.sdk;

import com.netease.epay.sdk.base.core.SdkExitKeeper;

public class ExitUtil {
    /**
     * Ends the SDK with a failure result for the host app.
     */
    public static void failCallback(String code, String msg) {
        SdkExitKeeper.callExitFailed(code, msg);
    }
}
