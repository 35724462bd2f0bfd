/*
 * Loads the device's images through a LoaderManager and turns them into folders for the picker.
 * onCreateLoader supplies an ImageCursorLoader, and when its cursor arrives, onLoadFinished passes
 * it to onCursorLoaded. That method reads the rows on TaskExecutor's thread and pairs each image
 * with a thumbnail path; buildFolders then groups the images and sends the folder list to the
 * handler as message 100. The handler is the only route back to the caller's thread, and nothing
 * here touches views.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.netease.epay.brick.picpick.loader.TaskExecutor;
import com.netease.epay.brick.picpick.util.AppUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    private Activity activity;
    String allImagesName;
    Handler handler;

    public MediaLoaderCallbacks(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        allImagesName = activity.getString(R.string.epaypp_all_image);
    }


    private void buildFolders(List<ImageItem> images) {
        // Each load posts lists of its own, so the lists the UI already shows never change.
        List<ImageFolder> folders = new ArrayList<>();
        // Maps a folder name to its index in folders, so folders keep the order in which they were
        // first seen and a repeated name reuses its folder.
        Map<String, Integer> indexMap = new HashMap<>();
        for (ImageItem image : images) {
            String name = image.getBucketName();
            // With no bucket name, the parent directory's name is used, so /x/Camera/a.jpg gives
            // Camera. An image that still has no name appears only in the all-images folder.
            if (TextUtils.isEmpty(name)) {
                String path = image.getPath();
                if (!TextUtils.isEmpty(path)) {
                    File parentFile = new File(path).getParentFile();
                    if (parentFile != null) {
                        name = parentFile.getName();
                    }
                }
            }
            if (!TextUtils.isEmpty(name)) {
                ImageFolder folder = null;
                if (indexMap.containsKey(name)) {
                    folder = folders.get(indexMap.get(name));
                } else {
                    folder = new ImageFolder();
                    folder.setName(name);
                    indexMap.put(name, folders.size());
                    folders.add(folder);
                }
                folder.getImages().add(image);
            }
        }
        ImageFolder allImagesFolder = new ImageFolder();
        allImagesFolder.setName(allImagesName);
        allImagesFolder.setSelected(true);
        // The all-images folder shares this load's images list itself, not a copy.
        allImagesFolder.setImages(images);
        // The all-images folder goes first and starts out selected.
        folders.add(0 , allImagesFolder);
        indexMap.clear();
        // Message what 100 carries the folder list as obj.
        Message message = handler.obtainMessage(100, folders);
        handler.sendMessage(message);
    }

    public void onCursorLoaded(Loader<Cursor> loader, final Cursor cursor) {
        // Filled on the worker thread and then passed to buildFolders.
        final List<ImageItem> images = new ArrayList<>();
        // 弱引用持有activity
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // When AppUtils2.isEmpty2 reports the cursor empty, the task ends without sending
                // any folders.
                if (AppUtils2.isEmpty2(cursor)) {
                    return;
                }

                ArrayList<ThumbnailQuery.ThumbnailEntry> thumbnailEntries = null;
                // 在异步线程中查询缩略图
                if (activityRef != null) {
                    ThumbnailQuery thumbnailQuery = new ThumbnailQuery(activityRef.get());
                    thumbnailEntries = thumbnailQuery.queryThumbnails();
                }
                int index = 0;
                // The thumbnail entries are walked once by index, in step with the cursor rows,
                // instead of being searched again for each image.
                int size = (thumbnailEntries == null) ? 0 : thumbnailEntries.size();
                /*
                 * 把当前的cursor转换成ImageItem
                 */
                while (cursor.moveToNext()) {
                    int pathColIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int bucketColIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    int imageIdColIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    // Rows without the path column are skipped, and so are rows whose path is
                    // empty.
                    if (pathColIndex != -1) {
                        String path = cursor.getString(pathColIndex);
                        String bucket = cursor.getString(bucketColIndex);
                        if (!TextUtils.isEmpty(path)) {
                            ImageItem item = new ImageItem(path);
                            item.setBucketName(bucket);
                            int imageId = cursor.getInt(imageIdColIndex);
                            // This merge relies on both lists running in descending image id.
                            // Entries whose id is at least the image's are consumed, and an equal
                            // id supplies the thumbnail path. With entries 9, 7, 4 and image 7,
                            // entry 9 is passed over, 7 matches, and the walk stops at 4; the next
                            // image, 4, then matches entry 4.
                            if (index < size) {//thumbnails比较
                                ThumbnailQuery.ThumbnailEntry entry = thumbnailEntries.get(index);
                                while (imageId <= entry.imageId) {
                                    if (imageId == entry.imageId) {
                                        item.setThumbnailPath(entry.path);
                                    }
                                    if (++index >= size) {
                                        break;
                                    }
                                    entry = thumbnailEntries.get(index);
                                }
                            }

                            images.add(item);
                        }
                    }
                }
                // Closed once all rows are read, before the folders are sent.
                cursor.close();
                buildFolders(images);
                if (thumbnailEntries != null) {
                    thumbnailEntries.clear();
                }
                long cost = System.currentTimeMillis() - start;
                Log.w("picpick", "data cost:" + cost);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new ImageCursorLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
