/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by string. The cache is sized in bytes
 * rather than entry count, so it holds at most about 15 MiB of pixel memory. getInstance creates
 * the instance lazily, and put, get and clear all go through the one LruCache, which evicts the
 * least recently used bitmaps once the byte total passes the limit.
 */
package com.netease.epay.brick.picpick;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

public class BitmapCache {
    final LruCache<String, Bitmap> cache;

    private BitmapCache(int size) {
        // LruCache rejects a maximum of zero or less, so a zero size is raised to 1.
        cache = new LruCache<String, Bitmap>(size == 0 ? 1 : size) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, Bitmap value) {
                int nByte;
                if (value == null) {
                    nByte = super.sizeOf(key, value);
                } else {
                    // Above API 19 the allocation size is used, which can be larger than the
                    // current dimensions need; if that call throws, the byte count below is used
                    // instead.
                    if (Build.VERSION.SDK_INT > 19) {
                        try {
                            return value.getAllocationByteCount();
                        } catch (NullPointerException e) {//个别情况可能调用会抛异常
                        }
                    }
                    nByte = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ?
                            value.getByteCount() : value.getRowBytes() * value.getHeight();
                }
                return nByte;
            }
        };
    }

    private static BitmapCache instance;

    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    // 15 * 1024 * 1024 = 15,728,640 bytes, in the same byte units that sizeOf
                    // returns.
                    int size = 15 * 1024 * 1024;
                    instance = new BitmapCache(size);
                }
            }
        }
        return instance;
    }

    @Nullable
    public Bitmap get(@NonNull String key) {
        return cache.get(key);
    }

    public void put(@NonNull String key, @NonNull Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        int byteCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
        // A bitmap bigger than the whole cache is not stored, and the key is removed so that get
        // never returns an older bitmap for it. For example, a 4000x3000 ARGB_8888 bitmap is
        // 48,000,000 bytes, which is above 15,728,640.
        if (byteCount > getMaxSize()) {
            cache.remove(key);
        } else {
            cache.put(key, bitmap);
        }
    }

    int getMaxSize() {
        return cache.maxSize();
    }

    public void clear() {
        cache.evictAll();
    }
}
