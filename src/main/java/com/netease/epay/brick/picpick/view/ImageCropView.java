package com.netease.epay.brick.picpick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap through the crop window, which is this whole view. The bitmap always covers the
 * window; the user moves it with one finger, zooms it with two, and rotates it by the buttons.
 */
public class ImageCropView extends View {
    private Bitmap bitmap;
    private float rotation;
    /**
     * Bitmap pixels to view pixels.
     */
    private float scale;
    /**
     * Shift of the bitmap's centre from the window's centre, in view pixels.
     */
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(coverScale(), scale * detector.getScaleFactor());
                moveBy(0, 0);
                return true;
            }
        });
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
        fit();
    }

    /**
     * Turns the bitmap by the given degrees (negative is counter-clockwise) and fits it again.
     */
    public void rotate(float degrees) {
        rotation = (rotation + degrees) % 360;
        fit();
    }

    /**
     * The pixels inside the window, at the window's size; null before a bitmap or a layout.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, buildMatrix(), paint);
        return cropped;
    }

    /**
     * The smallest scale at which the turned bitmap still covers the window.
     */
    private float coverScale() {
        boolean turned = rotation % 180 != 0;
        float w = turned ? bitmap.getHeight() : bitmap.getWidth();
        float h = turned ? bitmap.getWidth() : bitmap.getHeight();
        return Math.max(getWidth() / w, getHeight() / h);
    }

    private void fit() {
        if (bitmap != null) {
            scale = coverScale();
            offsetX = 0;
            offsetY = 0;
        }
        invalidate();
    }

    /**
     * Moves the bitmap, keeping the window covered.
     */
    private void moveBy(float dx, float dy) {
        boolean turned = rotation % 180 != 0;
        float maxX = ((turned ? bitmap.getHeight() : bitmap.getWidth()) * scale - getWidth()) / 2;
        float maxY = ((turned ? bitmap.getWidth() : bitmap.getHeight()) * scale - getHeight()) / 2;
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX + dx));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY + dy));
        invalidate();
    }

    private Matrix buildMatrix() {
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
        return matrix;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, buildMatrix(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            moveBy(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
