package com.netease.zmqh5;

import android.app.Activity;

/**
 * A part of the shell that XyqClient registers with its PluginManager, found again by its name.
 */
public abstract class Plugin {
    public final String name;
    protected Activity activity;

    protected Plugin(String name) {
        this.name = name;
    }
}
