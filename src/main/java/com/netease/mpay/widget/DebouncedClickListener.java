package com.netease.mpay.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click action that ignores a second click within half a second. Screens write either
 * onDebouncedClick or onClick, and take the View.OnClickListener from toListener() or
 * asOnClickListener().
 */
public abstract class DebouncedClickListener {
    private static final long INTERVAL_MS = 500;
    private long lastClick = -INTERVAL_MS;

    protected void onDebouncedClick(View v) {
        onClick(v);
    }

    protected void onClick(View v) {
    }

    public View.OnClickListener toListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick >= INTERVAL_MS) {
                    lastClick = now;
                    onDebouncedClick(v);
                }
            }
        };
    }

    public View.OnClickListener asOnClickListener() {
        return toListener();
    }
}
