/*
 * Receives the current SdkDmConfigs once a sync request finishes, whether it succeeded or failed.
 */
package com.netease.epay.sdk.base.qconfig;

import android.support.annotation.Keep;

@Keep
public interface ISyncCallBack {
    void success(SdkDmConfigs dmConfigs);
}
