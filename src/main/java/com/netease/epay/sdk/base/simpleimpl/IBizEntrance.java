package com.netease.epay.sdk.base.simpleimpl;

import android.content.Context;

/**
 * A business module that can be started.
 */
public interface IBizEntrance {
    void start(Context context);
}
