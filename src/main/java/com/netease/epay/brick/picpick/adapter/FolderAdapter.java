/*
 * Feeds a list of image folders to a list view, one row per folder showing a cover thumbnail, the
 * folder name and its image count. setFolders can replace the list, and getView reuses recycled
 * rows through a holder kept in each row's tag, highlighting the row whose folder reports itself
 * selected.
 */
package com.netease.epay.brick.picpick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.brick.picpick.ImageFolder;
import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.PPImageView;
import com.netease.epay.brick.picpick.R;
import com.netease.epay.brick.picpick.util.AppUtils2;

import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private List<ImageFolder> folders;
    private LayoutInflater inflater;

    private int imageSize;

    public FolderAdapter(Context context, List<ImageFolder> folders) {
        inflater = LayoutInflater.from(context);
        this.folders = folders;
        // The cover size is 50dp in pixels, e.g. 150 px at density 3, and is passed to the cover
        // view as its target size.
        imageSize = AppUtils2.dpToPx(context, 50);
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders == null ? null : folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has none to recycle; storing the holder as the tag
        // spares later rows the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.epaypp_image_picker_folder_item, null, false);
            holder.cover = (PPImageView) convertView.findViewById(R.id.folder_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.folder_name);
            holder.countView = (TextView) convertView.findViewById(R.id.folder_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageFolder folder = folders.get(position);
        if (folder != null) {
            List<ImageItem> items = folder.getImages();

            holder.nameView.setText(folder.getName());
            // The count is wrapped in full-width parentheses, so a folder of 12 images shows （12）.
            holder.countView.setText(String.format("（%1$d）", items.size()));

            // An empty folder has no first image, so no cover is bound for it.
            if (items.size() > 0) {
                ImageItem first = items.get(0);
                holder.cover.bindItem(ImageItem.copy(first), imageSize);
            }

            // The background is set on every bind, since a recycled row would otherwise keep the
            // highlight of the folder it showed before.
            convertView.setBackgroundResource(folder.isSelected() ? R.color.epaypp_select_dc_color : android.R.color.white);
        }

        return convertView;
    }


    private static class ViewHolder {
        PPImageView cover;
        TextView nameView;
        TextView countView;
    }
}
