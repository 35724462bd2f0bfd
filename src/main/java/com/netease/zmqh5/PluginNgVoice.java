/*
 * A plugin named "NgVoice"; it adds nothing to Plugin.
 */
package com.netease.zmqh5;

public class PluginNgVoice extends Plugin {
    public PluginNgVoice() {
        super("NgVoice");
    }
}
