/*
 * A plugin named "Permission"; it adds nothing to Plugin.
 */
package com.netease.zmqh5;

public class PluginPermission extends Plugin {
    public PluginPermission() {
        super("Permission");
    }
}
