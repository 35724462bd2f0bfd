/*
 * ImageView cell for the picker grid. It borrows the hosting ImagePickerActivity's ImageLoader,
 * requests its image when an item is bound, and cancels the request when detached. A positive
 * bound size forces a square measure.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.netease.epay.brick.picpick.loader.ImageLoader;
import com.netease.epay.brick.picpick.util.AppUtils2;

public class PPImageView extends ImageView {
    /**
     * Set only when the view is hosted by ImagePickerActivity, and read once at construction; a
     * view built before setupPicker runs gets null.
     */
    ImageLoader imageLoader;
    private ImageItem boundItem;
    /**
     * 用此size不再去测量自身宽和高
     */
    private int imageSize;
    private Paint paint;
    private int borderWidth = 30;

    public PPImageView(Context context) {
        super(context);
        initPaint(context);
    }

    public PPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public PPImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void cancelLoad() {
        imageLoader.cancel(boundItem);
    }

    private void initPaint(Context context) {

        Activity activity = AppUtils2.getActivity(PPImageView.this);
        if (activity instanceof ImagePickerActivity) {
            imageLoader = ((ImagePickerActivity) activity).getImageLoader();
        }
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * The size serves both as the fixed square measure and as the value passed to the item's
     * setImageId.
     */
    public void bindItem(ImageItem item, int size) {
        imageSize = size;
        item.setImageId(size);
        this.boundItem = item;

        imageLoader.display(this, item);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelLoad();
    }

    /**
     * Any Throwable thrown while drawing the image is logged instead of crashing the grid.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    /**
     * A positive imageSize gives an exact square of that many pixels and skips normal measuring;
     * otherwise the standard ImageView measure applies.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageSize > 0) {
            int size = MeasureSpec.makeMeasureSpec(imageSize, View.MeasureSpec.EXACTLY);
            setMeasuredDimension(size, size);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Temporary detaches, such as a grid recycling its cells, also cancel the pending load, just
     * as a full detach does.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        cancelLoad();
    }
}
