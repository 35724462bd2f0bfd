/*
 * Holds what a permission screen is opened with: the builder's base params, the PermissionUtils
 * items to request, whether to show a dialog, and the listener to report to.
 */
package com.netease.mpay.intent;

import com.netease.mpay.PermissionCallback;
import com.netease.mpay.widget.PermissionUtils;

import java.util.ArrayList;

public class PermissionParams extends BaseIntentParams {
    public final ArrayList<PermissionUtils.PermissionItem> items;
    public final boolean showDialog;
    public final PermissionCallback.Listener callback;

    public PermissionParams(Builder builder, ArrayList<PermissionUtils.PermissionItem> items, boolean showDialog,
                            PermissionCallback.Listener callback) {
        super(builder);
        // The caller's list is kept, not copied, so later changes to it show here.
        this.items = items;
        this.showDialog = showDialog;
        this.callback = callback;
    }
}
