// Stand-in for the Egret game engine (the native runtime behind PluginEgret and PluginLaunchView, not
// rebuilt here). Its views are plain coloured placeholders, and it keeps every message sent to JS.
package org.egret.runtime;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EgretEngine {
    public final List<String> received = new ArrayList<String>();
    private final View gameView;

    public EgretEngine(Context context) {
        gameView = new View(context);
        gameView.setBackgroundColor(0xFF1E5A32);
    }

    /** The launch (splash) GL view. */
    public static View createLaunchView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFF283C78);
        return view;
    }

    public View getGameView() {
        return gameView;
    }

    public void sendToJS(String event, String json) {
        received.add(event + " " + json);
    }
}
