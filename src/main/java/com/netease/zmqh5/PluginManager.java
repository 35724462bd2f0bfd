package com.netease.zmqh5;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugins of one activity, by name.
 */
public class PluginManager {
    private final Activity activity;
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();

    public PluginManager(Activity activity) {
        this.activity = activity;
    }

    public void register(Plugin plugin) {
        plugin.activity = activity;
        plugins.put(plugin.name, plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    // No plugin takes the back key itself, so the client asks whether to exit.
    public void onBackPressed(Activity activity) {
        if (activity instanceof Client) {
            ((Client) activity).confirmExit();
        }
    }
}
