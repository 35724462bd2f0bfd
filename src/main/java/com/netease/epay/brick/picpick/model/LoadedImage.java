package com.netease.epay.brick.picpick.model;

import android.graphics.Bitmap;

import com.netease.epay.brick.picpick.ImageItem;

/**
 * Wrapper object that contains reference to a image and it's representing bitmap
 */
public class LoadedImage {
    /**
     * Bitmap may be null when decoding failed.
     */
    public ImageItem image;
    public Bitmap bitmap;

    public LoadedImage(ImageItem image, Bitmap bitmap) {
        this.image = image;
        this.bitmap = bitmap;
    }
}
