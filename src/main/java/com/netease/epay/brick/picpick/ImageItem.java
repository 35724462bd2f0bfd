/*
 * Describes one picked image: its file path, an optional thumbnail path, its folder name, its
 * media id and a selected flag. It is Serializable and can be duplicated with copy, which copies
 * each field into a new item.
 */
package com.netease.epay.brick.picpick;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private String path;//图片路径
    private boolean selected;//是否被选中
    private String thumbnailPath;//缩略图路径
    private String bucketName;//所在文件夹名称
    /**
     * Stays 0 until setImageId is called.
     */
    private int imageId;

    /**
     * Used only by copy, which fills every field itself.
     */
    private ImageItem() {

    }

    public ImageItem(String path) {
        this.path = path;
    }

    /**
     * 本方法只是浅拷贝，一般情况够用了
     */
    public static ImageItem copy(ImageItem item) {
        ImageItem copy;
        // A null item gives null rather than throwing.
        if (item == null) {
            copy = null;
        } else {
            copy = new ImageItem();
            copy.setPath(item.getPath());
            // The copy's selected flag can then be changed without affecting the source item.
            copy.setSelected(item.isSelected());
            copy.setThumbnailPath(item.getThumbnailPath());
            copy.setBucketName(item.getBucketName());
            copy.setImageId(item.getImageId());
        }

        return copy;
    }

    /**
     * 图片的路径
     */
    public String getPath() {
        return path;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 图片缩略图的路径
     */
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String path) {
        thumbnailPath = path;
    }

    public void setBucketName(String name) {
        bucketName = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getImageId() {
        return imageId;
    }

    @Override
    public String toString() {
        // Leaves out bucketName and imageId.
        return "Image --> [mPath = " + path + ", mThumbnailPath = "
                + thumbnailPath + ", mSelected = " + selected + "]";
    }
}
