/*
 * A plugin named "NgPush"; it adds nothing to Plugin.
 */
package com.netease.zmqh5;

public class PluginNgPush extends Plugin {
    public PluginNgPush() {
        super("NgPush");
    }
}
