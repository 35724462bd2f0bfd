package com.netease.mpay.view.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Tells how much of the window the soft keyboard covers: the decor view's height less the bottom
 * of the visible frame, 0 when nothing covers it. The listener hears each change.
 */
public class KeyboardObserver {
    public interface Listener {
        void onHeightChanged(int height);
    }

    public static void observe(Window window, final Listener listener) {
        final View decor = window.getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decor.getWindowVisibleDisplayFrame(rect);
                int height = Math.max(0, decor.getHeight() - rect.bottom);
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onHeightChanged(height);
                }
            }
        });
    }
}
