package com.netease.zmqh5;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The dump plugin: it holds the conditions bound to the app's state, "activate" while the app starts.
 */
public class PluginAppDump extends Plugin {
    public final Set<String> conditions = new HashSet<String>();

    public PluginAppDump() {
        super("AppDump");
        conditions.add("activate");
    }

    public void unbindConditon(String condition, String reason) {
        Log.i("PluginAppDump", "unbind " + condition + ": " + reason);
        conditions.remove(condition);
    }
}
