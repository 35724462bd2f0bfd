package com.netease.zmqh5;

import android.view.View;

import org.egret.runtime.EgretEngine;

/**
 * The engine's launch screen, shown in the root layout until the game takes over.
 */
public class PluginLaunchView extends Plugin {
    private View glView;

    public PluginLaunchView() {
        super("Launch");
    }

    public View getGLView() {
        if (glView == null) {
            glView = EgretEngine.createLaunchView(activity);
        }
        return glView;
    }
}
