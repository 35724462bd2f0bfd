package com.netease.mpay.server.response;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.widget.StatsTracker;

import java.util.ArrayList;
import java.util.List;

/** A login type of the shared-account chooser: its code, label and the title of its screen. */
public class ShareLoginItem {
    private static final int[] ICON_COLORS = {Color.rgb(0x2e, 0x7d, 0x32), Color.rgb(0x15, 0x65, 0xc0),
            Color.rgb(0xef, 0x6c, 0x00), Color.rgb(0x6a, 0x1b, 0x9a), Color.rgb(0xc6, 0x28, 0x28)};

    public final int code;
    private final String label;
    private final String title;

    ShareLoginItem(int code, String label, String title) {
        this.code = code;
        this.label = label;
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public String getText(Context context) {
        return title;
    }

    /** The type's icon: a plain square of the type's colour. */
    public void loadIcon(Context context, String appId, ImageView view) {
        view.setImageDrawable(new ColorDrawable(ICON_COLORS[code % ICON_COLORS.length]));
    }

    public void bind(Activity activity, String appId, View container, TextView labelText) {
        labelText.setText(label);
    }

    public void click(Activity activity, String appId, View container, TextView labelText) {
        StatsTracker.getInstance().trackPage(activity, "login_" + code);
    }

    public static class Section {
        public ArrayList<ShareLoginItem> items = new ArrayList<>();
    }

    /** The login types to list: one section, or one section a type when grouped. */
    public static class ShareLoginList {
        public List<Section> sections = new ArrayList<>();
        public boolean grouped;
    }
}
