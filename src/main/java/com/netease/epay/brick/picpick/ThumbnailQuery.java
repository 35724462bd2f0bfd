/*
 * Reads every image thumbnail from the external MediaStore thumbnail table into a list of image id
 * and file path pairs, ordered from the highest image id to the lowest. MediaLoaderCallbacks
 * relies on that order to match thumbnails to images in a single pass.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ThumbnailQuery {
    public static class ThumbnailEntry {

        public int imageId;
        public String path;
        public ThumbnailEntry(int imageId, String path) {
            this.imageId = imageId;
            this.path = path;
        }
    }

    Activity activity;

    public ThumbnailQuery(Activity activity) {
        this.activity = activity;
    }

    /**
     * Query thumbnails.
     *
     * @return list of {@code ThumbnailEntry}, sort by imageId.
     */
    public ArrayList<ThumbnailEntry> queryThumbnails() {
        String[] columns = new String[]{MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = activity.getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null,
                null, MediaStore.Images.Thumbnails.IMAGE_ID + " DESC");
        // The row count sets the list's initial capacity.
        int count = cursor.getCount();
        ArrayList<ThumbnailEntry> entries = new ArrayList<>(count);
        while (cursor.moveToNext()) {
            // Columns are read by position, 0 for IMAGE_ID and 1 for DATA, in the order of the
            // requested columns.
            int id = cursor.getInt(0);
            String path = cursor.getString(1);
            entries.add(new ThumbnailEntry(id, path));
        }
        cursor.close();
        return entries;
    }
}
