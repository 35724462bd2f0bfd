// Stand-in for the device's media store (authority "media") where there is none, as under
// Robolectric: Robolectric.setupContentProvider(StubMediaProvider.class, "media").
// Its images are the .jpg, .jpeg and .png files under external storage, numbered in path order,
// with their folder as bucket; it keeps no thumbnails.
package com.netease.epay.brick.picpick;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubMediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // selection and selectionArgs are ignored, and only _ID, DATA and BUCKET_DISPLAY_NAME get
        // values, so other requested columns stay null; MediaStore filters rows by the selection
        // and fills its other columns.
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.getPath().endsWith("/images/media")) {
            return cursor;
        }
        List<File> files = new ArrayList<>();
        collectImages(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files);
        // Only a trailing DESC is read, and rows stay in path order whatever column sortOrder
        // names, unlike MediaStore, which sorts by that column.
        boolean descending = sortOrder != null && sortOrder.toUpperCase().endsWith("DESC");
        for (int i = 0; i < files.size(); i++) {
            int index = descending ? files.size() - 1 - i : i;
            File file = files.get(index);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                if (MediaStore.Images.Media._ID.equals(columns[c])) {
                    row[c] = index + 1;
                } else if (MediaStore.Images.Media.DATA.equals(columns[c])) {
                    row[c] = file.getAbsolutePath();
                } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(columns[c])) {
                    row[c] = file.getParentFile().getName();
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collectImages(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collectImages(child, files);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                files.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
