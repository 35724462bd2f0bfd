package com.netease.epay.brick.picpick;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

/**
 * Loads every image of the external MediaStore, newest id first, with the columns that
 * MediaLoaderCallbacks reads.
 */
public class ImageCursorLoader extends CursorLoader {

    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media._ID};

    public ImageCursorLoader(Context context) {
        // Descending ids are what the thumbnail merge in MediaLoaderCallbacks relies on.
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media._ID + " DESC");
    }
}
