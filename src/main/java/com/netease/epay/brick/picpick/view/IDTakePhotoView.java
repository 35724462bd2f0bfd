package com.netease.epay.brick.picpick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.brick.picpick.R;

/**
 * The overlay of the capture screen: an id-card-shaped frame with a title and an example image,
 * and a mask over the rest of the preview.
 */
public class IDTakePhotoView extends FrameLayout {
    private TextView titleView;
    private ImageView exampleView;
    private View cardView;
    private final Paint maskPaint = new Paint();
    /**
     * The frame in this view's coordinates, for the mask.
     */
    private final Rect frameRect = new Rect();
    /**
     * The frame in screen pixels. It is replaced, never changed, on each layout, so the capture
     * thread can read it.
     */
    private volatile Rect cropArea = new Rect();

    public IDTakePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.epaypp_id_take_photo_view, this, true);
        titleView = (TextView) findViewById(R.id.id_take_photo_title);
        exampleView = (ImageView) findViewById(R.id.id_take_photo_example);
        cardView = findViewById(R.id.id_take_photo_card);
        maskPaint.setColor(context.getResources().getColor(R.color.epaypp_qr_code_finder_mask));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setExampleImageResource(int resId) {
        exampleView.setImageResource(resId);
    }

    /**
     * The frame in screen pixels.
     */
    public Rect getCropArea() {
        return new Rect(cropArea);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame is 4/5 of the width wide and keeps the id card aspect ratio (85.6mm x 54mm).
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        params.width = MeasureSpec.getSize(widthMeasureSpec) * 4 / 5;
        params.height = (int) (params.width * 54f / 85.6f);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] card = new int[2];
        int[] self = new int[2];
        cardView.getLocationOnScreen(card);
        getLocationOnScreen(self);
        cropArea = new Rect(card[0], card[1], card[0] + cardView.getWidth(), card[1] + cardView.getHeight());
        frameRect.set(cropArea);
        frameRect.offset(-self[0], -self[1]);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        canvas.drawRect(0, 0, w, frameRect.top, maskPaint);
        canvas.drawRect(0, frameRect.bottom, w, getHeight(), maskPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, w, frameRect.bottom, maskPaint);
        super.dispatchDraw(canvas);
    }
}
