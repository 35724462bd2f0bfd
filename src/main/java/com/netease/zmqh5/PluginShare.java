/*
 * A plugin named "Share"; it adds nothing to Plugin.
 */
package com.netease.zmqh5;

public class PluginShare extends Plugin {
    public PluginShare() {
        super("Share");
    }
}
