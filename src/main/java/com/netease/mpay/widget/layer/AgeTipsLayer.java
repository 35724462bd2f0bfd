package com.netease.mpay.widget.layer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * The anti-addiction age icon: shows its icon in the given view at the given size; a click runs
 * the listener, or without one shows the title as a tip.
 */
public class AgeTipsLayer {
    private final String title;
    private final int width;
    private final int height;
    private int icon;

    public AgeTipsLayer(String title, int width, int height) {
        this.title = title;
        this.width = width;
        this.height = height;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public void attach(final Activity activity, final View.OnClickListener listener, View view) {
        if (icon != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageResource(icon);
        }
        view.setMinimumWidth(width);
        view.setMinimumHeight(height);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else if (!TextUtils.isEmpty(title)) {
                    Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
