package com.netease.epay.brick.picpick.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.netease.epay.brick.picpick.BitmapCache;
import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.R;
import com.netease.epay.brick.picpick.model.LoadedImage;
import com.netease.epay.brick.picpick.util.BitmapUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Image loader which decode and scale image using background thread pool
 */
public class ImageLoader {

    /**
     * Request object wraps a view and task
     */
    private static class LoadRequest {
        /**
         * Requests are pooled and reused, so task and target are reassigned after each completed
         * or cancelled load.
         */
        DecodeTask task;
        ImageView target;

        public LoadRequest(DecodeTask task, ImageView target) {
            this.task = task;
            this.target = target;
        }
    }

    private TaskExecutor executor;
    /**
     * Keyed by image, so a second request for the same image replaces the first entry and only the
     * newest view gets the result.
     */
    private HashMap<ImageItem, LoadRequest> pending = new HashMap<ImageItem, LoadRequest>(64);

    /**
     * Must be set through setHandler before display, or decode tasks have no handler and the
     * executor is missing.
     */
    Handler handler = null;
    Queue<LoadRequest> requestPool = new LinkedList<LoadRequest>();

    /**
     * Returns request object from pool, or a new one if the pool is empty
     */
    private LoadRequest obtainRequest(ImageItem image, ImageView view) {
        LoadRequest request = requestPool.poll();
        if (request == null) {
            //If there's no available reusable request in pool, create a new one
            request = new LoadRequest(new DecodeTask(handler, image), view);
        } else {
            //Reset view & task
            request.target = view;
            // Reusing the pooled task keeps its original handler; only the image changes.
            request.task.setImage(image);
        }

        return request;
    }

    /**
     * Submit a new loading request to image decoder
     * @param imageView ImageView to show result
     * @param image descriptor
     */
    private void submitLoad(ImageView imageView, ImageItem image) {
        LoadRequest request = obtainRequest(image, imageView);
        pending.put(image, request);
        executor.execute(request.task);
    }

    /**
     * Shutdown image loader
     */
    public void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        // Clears the shared bitmap cache for every user of BitmapCache, not only this loader.
        BitmapCache.getInstance().clear();
        pending.clear();
        requestPool.clear();
    }

    /**
     * Set handler which be used for receiving messages when an image decoded
     */
    public void setHandler(Handler handler) {
        if (executor == null) {
            // TaskExecutor is a shared singleton; release shuts it down and drops it, so the next
            // setHandler call takes a fresh one.
            executor = TaskExecutor.getInstance();
        }
        this.handler = handler;
    }

    /**
     * Display an asset of the given image descriptor
     */
    public void display(ImageView imageView, ImageItem image) {
        if (image != null && image.getPath() != null) {
            String key = BitmapUtils.buildKey(image.getPath(), image.getImageId());
            Bitmap bitmap = BitmapCache.getInstance().get(key);
            // A recycled bitmap in the cache counts as a miss, so it is decoded again and not
            // drawn.
            if (bitmap == null || bitmap.isRecycled()) {
                imageView.setImageResource(R.drawable.epaypp_image_default_bg);
                submitLoad(imageView, image);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Called when an image has been decoded, this method will bind callback with real view
     */
    public void onImageDecoded(LoadedImage loadedImage) {
        String key = BitmapUtils.buildKey(loadedImage.image.getPath(), loadedImage.image.getImageId());
        // A null bitmap from a failed decode is still stored under the key.
        BitmapCache.getInstance().put(key, loadedImage.bitmap);

        // Nothing is bound if the request was cancelled or replaced first; the decoded bitmap only
        // lands in the cache.
        LoadRequest request = pending.remove(loadedImage.image);
        if (request != null && request.target != null) {
            // The request returns to the pool before its target is used, which is fine because the
            // pool is only touched on this thread.
            requestPool.add(request);
            if (loadedImage.bitmap != null && !loadedImage.bitmap.isRecycled()) {
                request.target.setImageBitmap(loadedImage.bitmap);
            } else {
                request.target.setImageResource(R.drawable.epaypp_image_default_bg);
            }
        }
    }

    public void cancel(ImageItem imageItem) {
        if (imageItem != null) {
            LoadRequest request = pending.remove(imageItem);
            if (request != null) {
                // Removes the task only if it has not started; a running decode still posts its
                // result, which then finds no pending entry.
                executor.remove(request.task);
                requestPool.add(request);
            }
        }
    }
}
