package com.netease.zmqh5;

import android.app.Activity;
import android.os.Bundle;

/**
 * The frame activity: it owns the plugin manager and registers the launch view, the game engine and
 * the dump plugins. The content view is left to the subclass, which sets it before onCreate.
 */
public class XyqClient extends Activity {
    protected PluginManager pluginMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginMgr = new PluginManager(this);
        initPlugins();
    }

    protected void initPlugins() {
        pluginMgr.register(new PluginLaunchView());
        pluginMgr.register(new PluginEgret());
        pluginMgr.register(new PluginAppDump());
    }

    public Plugin getPlugin(String name) {
        return pluginMgr.getPlugin(name);
    }
}
