package com.netease.zmqh5;

import android.util.Log;

/**
 * The UniSDK plugin.
 */
public class PluginUniSDK extends Plugin {
    public PluginUniSDK() {
        super("UniSDK");
    }

    // The first start of the app after installing it.
    public void installLog() {
        Log.i("PluginUniSDK", "installLog");
    }
}
