package com.netease.zmqh5;

import android.widget.FrameLayout;

import org.egret.runtime.EgretEngine;

/**
 * The Egret game engine: its view sits in the root layout and native events go to JS through it.
 */
public class PluginEgret extends Plugin {
    public boolean need_alert = true;
    public EgretEngine engine;

    public PluginEgret() {
        super("Egret");
    }

    // The game view goes behind the launch view, which covers it until switchToEgret.
    public void initLauncher(FrameLayout rootLayout) {
        engine = new EgretEngine(activity);
        rootLayout.addView(engine.getGameView(), 0);
    }

    public void sendToJS(String event, String json) {
        engine.sendToJS(event, json);
    }
}
