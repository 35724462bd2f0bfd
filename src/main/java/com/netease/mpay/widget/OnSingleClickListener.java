package com.netease.mpay.widget;

import android.view.View;

/**
 * A click action that runs once for a quick run of clicks.
 */
public abstract class OnSingleClickListener extends DebouncedClickListener {
    protected abstract void onSingleClick(View v);

    @Override
    protected void onDebouncedClick(View v) {
        onSingleClick(v);
    }
}
