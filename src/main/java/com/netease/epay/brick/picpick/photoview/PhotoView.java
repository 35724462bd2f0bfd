package com.netease.epay.brick.picpick.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pinch-zoom image view of the preview screen; the zooming is the PhotoView library's.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
