package com.netease.epay.brick.picpick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder (MediaStore bucket) of gallery images, as listed in the folder popup.
 */
public class ImageFolder implements Serializable {

    private String name;//文件夹名称
    private List<ImageItem> images = new ArrayList<>();//文件夹中的图片
    private boolean selected;//是否被选中

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Never null; the list is kept by reference, so callers may add to it.
     */
    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
