package com.netease.epay.brick.picpick.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.model.LoadedImage;
import com.netease.epay.brick.picpick.util.BitmapUtils;

import java.io.File;

/**
 * Decode task, posts the decoded result to the given handler
 */
public class DecodeTask implements Runnable {
    private Handler handler;
    private ImageItem image;

    public DecodeTask(Handler handler, ImageItem image) {
        this.handler = handler;
        this.image = image;
    }

    public void setImage(ImageItem image) {
        this.image = image;
    }

    @Override
    public void run() {
        // Read once: a pooled task may be handed another image while this run is still decoding.
        ImageItem image = this.image;
        // 102: message sent when decoding has finished
        Message message = handler.obtainMessage(102);
        if (image != null) {
            // The image id is used as both decode width and height.
            int size = image.getImageId();
            String thumbPath = image.getThumbnailPath();
            // Falls back to the full image when there is no thumbnail path or the thumbnail file
            // is gone.
            if (TextUtils.isEmpty(thumbPath) || !new File(thumbPath).exists()) {
                thumbPath = image.getPath();
            }
            Bitmap bitmap = BitmapUtils.decodeSampled(thumbPath, size, size);
            message.obj = new LoadedImage(image, bitmap);
        }
        handler.sendMessage(message);
    }
}
