package com.netease.epay.brick.picpick.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Provide utility methods to build cache key , load and scale bitmap
 */
public class BitmapUtils {
    /**
     * Load scaled bitmap using BitmapFactory.Options#inSampleSize
     * @param path        Image file path
     * @param reqWidth    The expected result bitmap width in pixels
     * @param reqHeight   The expected result bitmap height in pixels
     * @return A down-sampled bitmap, or null if it can't be decoded
     */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        if (path == null) return null;
        // A non-positive requested size decodes at full resolution.
        if (reqHeight <= 0 || reqWidth <= 0) return BitmapFactory.decodeFile(path);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inJustDecodeBounds = false;
        // The sample size is the larger ratio, e.g. 4000x3000 to 200x200 gives max(20, 15) = 20;
        // the decoder may round it down to a power of two.
        int max = Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight);
        options.inSampleSize = max > 0 ? max : 1;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Build a cache key using file path and an id
     * @param path      Image file path
     * @param id        Id appended to the path
     * @return A string object which can be used as a key in cache
     */
    public static String buildKey(String path, int id) {
        // The key takes the form "path-id", e.g. "/a.jpg-7".
        return String.format("%s-%d", path, id);
    }
}
