package com.netease.epay.sdk.base.a;

import android.graphics.Bitmap;

import com.netease.epay.brick.picpick.util.BitmapUtils;
import com.netease.epay.brick.shareid.crypto.Base64Codec;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for the pictures handed to a web page: load within a size, compress to a size
 * limit as JPEG, encode as Base64.
 */
public class BitmapBase64 {

    /**
     * Loads the picture at path scaled down to fit maxWidth x maxHeight; null if it can't be read.
     */
    public static Bitmap loadScaled(String path, float maxWidth, float maxHeight) {
        Bitmap bitmap = BitmapUtils.decodeSampled(path, (int) maxWidth, (int) maxHeight);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * JPEG bytes of the bitmap, the quality lowered step by step until they fit in maxKB.
     */
    public static byte[] compressToJpeg(Bitmap bitmap, int maxKB) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxKB * 1024 && quality > 0);
        return out.toByteArray();
    }

    public static String toBase64(byte[] bytes) {
        return bytes == null ? null : Base64Codec.encode(bytes);
    }

    public static String compressToBase64(Bitmap bitmap, int maxKB) {
        return toBase64(compressToJpeg(bitmap, maxKB));
    }
}
