/*
 * Shows the image folders in a full-screen popup and reports which folder the user taps.
 * setFolders passes the list to the FolderAdapter behind the ListView. A tap marks only that
 * folder as selected, scrolls to it, and passes the adapter's item and its position to the
 * registered listener.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.epay.brick.picpick.adapter.FolderAdapter;

import java.util.List;

public class FolderPopupWindow extends PopupWindow {

    private Context context;
    private List<ImageFolder> folders;
    private ListView folderListView;
    private FolderAdapter adapter;
    private OnFolderSelectedListener listener;

    AdapterView.OnItemClickListener itemClickListener = (new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Before setFolders is called the list is null, so only the scroll and the callback
            // run.
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    folders.get(i).setSelected(position == i);
                }
            }

            folderListView.setSelection(position);

            if (listener != null) {
                // The folder is taken from the adapter rather than from the folders field;
                // setFolders gives both of them the same list.
                listener.onFolderSelected((ImageFolder) parent.getAdapter().getItem(position), position);
            }
        }
    });

    public FolderPopupWindow(Context c) {
        super(c);

        context = c;
        View popupWindowView = LayoutInflater.from(c).inflate(
                R.layout.epaypp_popup_window_image_folder, null, false);
        initView(popupWindowView);
        // Focusable, with outside touches allowed, so that touching outside the popup can dismiss
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);// 设置弹出窗体的高
        setContentView(popupWindowView);
        setBackgroundDrawable(new ColorDrawable(90000000));
    }

    private void initView(View v) {
        adapter = new FolderAdapter(context, null);
        folderListView = (ListView) v.findViewById(R.id.folder_list);
        folderListView.setAdapter(adapter);
        folderListView.setOnItemClickListener(itemClickListener);

        // Tapping the image_folder_content view closes the popup.
        v.findViewById(R.id.image_folder_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(ImageFolder folder, int position);
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener l) {
        listener = l;
    }

    public void setFolders(List<ImageFolder> f) {
        folders = f;
        adapter.setFolders(folders);
        adapter.notifyDataSetChanged();
    }
}
