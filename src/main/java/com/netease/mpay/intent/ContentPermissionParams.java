/*
 * Adds a content Uri and a listener for it to the base params' game id, uid and config; it has no
 * constructor that reads an Intent.
 */
package com.netease.mpay.intent;

import android.net.Uri;

import com.netease.mpay.ContentPermissionCallback;

public class ContentPermissionParams extends BaseIntentParams {
    public final Uri uri;
    public final ContentPermissionCallback.Listener callback;

    public ContentPermissionParams(Builder builder, Uri uri, ContentPermissionCallback.Listener callback) {
        super(builder);
        this.uri = uri;
        this.callback = callback;
    }
}
