/*
 * Feeds a four-column image grid that can be headed by a camera cell at position 0, which shifts
 * every image one position down. While showCamera holds, getCount, getItem, getItemViewType and
 * getImageView all apply that same one-position offset. getViewTypeCount reports two view types so
 * the list recycles camera and image cells separately. bindImage is the protected hook a subclass
 * can override to change how an image is drawn into its cell.
 */
package com.netease.epay.brick.picpick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.PPImageView;
import com.netease.epay.brick.picpick.R;
import com.netease.epay.brick.picpick.util.AppUtils2;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ImageItem> images;

    private int itemSize;
    private int itemWidth;

    /**
     * Starts true, so by default the grid leads with a camera cell.
     */
    private boolean showCamera = true;

    public ImageGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        // The cell edge is a quarter of the screen width after 20dp is taken off, e.g. (1080 - 60)
        // / 4 = 255 px at density 3; integer division drops any remainder.
        itemSize = (AppUtils2.getScreenWidth(context) - AppUtils2.dpToPx(context, 20)) / 4;
        itemWidth = itemSize;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // Without an image list the grid is empty, camera cell included.
        if (images == null)
            return 0;

        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        if (showCamera) {
            // With the camera cell, valid positions run from 1 to images.size(), so with 5 images
            // positions 1 to 5 map to indexes 0 to 4, while position 0 and anything past 5 give
            // null.
            if (images == null || position <= 0 || position > images.size()) {
                return null;
            } else {
                return images.get(position - 1);
            }
        } else {
            if (images == null || position < 0 || position > images.size() - 1) {
                return null;
            } else {
                return images.get(position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the camera cell and type 1 every image cell; both values must stay below
        // getViewTypeCount.
        return (position == 0 && showCamera) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                convertView = getCameraView(position, convertView, parent);
                break;

            default:
                convertView = getImageView(position, convertView, parent);
        }

        return convertView;
    }

    private View getImageView(int position, View convertView, ViewGroup parent) {
        PPImageView imageView;
        if (convertView == null) {
            imageView = (PPImageView) inflater.inflate(R.layout.epaypp_image_picker_image_item, null, false);
            convertView = imageView;
        } else {
            imageView = (PPImageView) convertView;
        }

        // Uses the same offset as getItem, so with the camera cell position 3 shows images.get(2).
        ImageItem item = images.get(showCamera ? position - 1 : position);
        bindImage(imageView, item);
        return convertView;
    }

    protected void bindImage(PPImageView imageView, ImageItem item) {
        imageView.bindItem(item, itemSize);
    }

    private View getCameraView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The camera cell has fixed content, so a recycled view is returned unchanged.
            convertView = inflater.inflate(R.layout.epaypp_image_picker_camera_item, null, false);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type getItemViewType can return, or the list cannot recycle views by
        // type.
        return showCamera ? 2 : 1;
    }
}
