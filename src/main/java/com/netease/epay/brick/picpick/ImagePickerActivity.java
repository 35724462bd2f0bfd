/*
 * Shows device images grouped by folder for one side of an ID card and returns the chosen path.
 * MediaLoaderCallbacks posts folder lists to the handler as message 100, and ImageLoader posts
 * decoded thumbnails as message 102. Grid position 0 opens the camera screen, gated by the camera
 * permission (request 9); any other cell opens IDCropActivity. A new intent carrying
 * extra_image_path sets the result and finishes the activity, and onDestroy forwards the path to
 * PPHelper. Setup waits for the storage permission (request 7), and a denial finishes the
 * activity.
 */
package com.netease.epay.brick.picpick;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.epay.brick.picpick.adapter.ImageGridAdapter;
import com.netease.epay.brick.picpick.loader.ImageLoader;
import com.netease.epay.brick.picpick.model.LoadedImage;
import com.netease.epay.brick.picpick.util.AppUtils2;
import com.netease.epay.brick.picpick.util.PermissionUtils;

import java.util.List;

public class ImagePickerActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static, so the chosen folder carries over to later picker instances in the same process; it
     * is reset to 0 when the folder list is shorter.
     */
    private static int selectedIndex = 0;

    private ImageGridAdapter gridAdapter;
    private ImageLoader imageLoader;
    private GridView gridView;
    private TextView titleView;
    private FolderPopupWindow folderPopup;
    private View titleBar;
    /**
     * Stays 0 when the launch extra is missing; it is passed unchanged to IDTakePhotoActivity as
     * its type.
     */
    private int pageType = 0;
    private View backButton;
    /**
     * Null until onNewIntent runs; onDestroy passes it to PPHelper.result even when it is null.
     */
    private String imagePath;

    /**
     * isFrontPage maps to 1 or 2, the same type values IDTakePhotoActivity reads. A non-activity
     * context starts the picker in a new task, without a request code.
     */
    protected static void launch(Context context, boolean isFrontPage, int requestCode) {
        Intent starter = new Intent(context, ImagePickerActivity.class);
        int type = isFrontPage ? 1 : 2;
        starter.putExtra("extra_id_card_page_type", type);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(starter, requestCode);
        } else {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(starter);
        }
    }

    /**
     * Marks only the folder at index as selected and clears the rest; null entries are skipped,
     * and an out-of-range index leaves none selected.
     */
    private void updateSelection(List<ImageFolder> folders, int index) {
        int pos = 0;
        for (int count = folders.size(); pos < count; pos++) {
            ImageFolder folder = folders.get(pos);
            if (folder != null) {
                folder.setSelected(index == pos);
            }
        }
    }

    /**
     * Runs only once storage access is granted. The adapter and the loader are created before
     * bindListeners starts the media loader, because its results reach the handler, which uses
     * both.
     */
    private void setupPicker() {
        gridAdapter = new ImageGridAdapter(this);
        gridView.setAdapter(gridAdapter);

        folderPopup = new FolderPopupWindow(this);
        imageLoader = new ImageLoader();
        imageLoader.setHandler(handler);
        bindListeners();
    }

    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private void bindListeners() {
        getLoaderManager().initLoader(0, null, new MediaLoaderCallbacks(this, handler));

        titleView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // On dismiss the title icon reverts to the one used while the popup is closed;
        // showFolderPopup sets the other icon.
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaypp_jianhao, 0);
            }
        });
        // The chosen position is stored in the static selectedIndex, so the folder stays selected
        // when the list reloads.
        folderPopup.setOnFolderSelectedListener(new FolderPopupWindow.OnFolderSelectedListener() {
            @Override
            public void onFolderSelected(ImageFolder folder, int position) {
                dismissFolderPopup();
                if (folder != null) {
                    selectedIndex = position;
                    titleView.setText(folder.getName());
                    gridAdapter.setImages(folder.getImages());
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });

        gridView.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is fetched before the position check; for cell 0 it is not used.
            ImageItem item = (ImageItem) parent.getAdapter().getItem(position);
            // the first cell opens the camera
            if (position == 0) {
                if (PermissionUtils.hasPermission(ImagePickerActivity.this, Manifest.permission.CAMERA)) {
                    openCamera();
                } else {
                    PermissionUtils.requestPermissions(ImagePickerActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            9);
                }
            } else {
                // Any cell other than 0 sends its file path to the crop screen.
                IDCropActivity.start(ImagePickerActivity.this, item.getPath());
            }
        }
    };

    private void openCamera() {
        IDTakePhotoActivity.start(this, pageType);
    }

    ImageSourceBase folderSource = new ImageSourceBase() {
    };

    private void dismissFolderPopup() {
        if (folderPopup != null && folderPopup.isShowing()) {
            folderPopup.dismiss();
        }
    }

    /**
     * The popup takes its content height and drops down 1 pixel below the title bar.
     */
    private void showFolderPopup() {
        if (folderPopup == null || !folderPopup.isShowing()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaypp_jiahao, 0);
            folderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            folderPopup.showAsDropDown(titleBar, 0, 1);
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * All messages are ignored once onDestroy has released imageLoader. Message 100 fills the
     * popup and, for a non-empty list, clamps selectedIndex, shows that folder in the grid, and
     * makes the grid visible.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (imageLoader != null) {
                if (msg.what == 102) {
                    if (msg.obj instanceof LoadedImage) {
                        imageLoader.onImageDecoded((LoadedImage) msg.obj);
                    }
                } else if (msg.what == 100) {
                    if (msg.obj instanceof List) {
                        List folders = (List) msg.obj;
                        if (AppUtils2.isActivityAlive(ImagePickerActivity.this)) {
                            folderPopup.setFolders(folders);
                            if (folders.size() > 0) {
                                if (selectedIndex >= folders.size()) {
                                    selectedIndex = 0;
                                }
                                updateSelection(folders, selectedIndex);
                                titleView.setText(((ImageFolder) folders.get(selectedIndex)).getName());
                                gridAdapter.setImages(((ImageFolder) folders.get(selectedIndex)).getImages());
                                gridAdapter.notifyDataSetChanged();
                                findViewById(R.id.image_grid_list).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            showFolderPopup();
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaypp_activity_image_picker);

        if (getIntent() != null) {
            pageType = getIntent().getIntExtra("extra_id_card_page_type", 0);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        titleBar = findViewById(R.id.fl_title);
        gridView = (GridView) findViewById(R.id.image_grid_list);
        if (PermissionUtils.hasPermissions(this, storagePermissions)) {
            setupPicker();
        } else {
            PermissionUtils.requestPermissions(this, storagePermissions, 7);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.release();
            imageLoader = null;
        }
        PPHelper.result(imagePath);
    }

    /**
     * A non-empty path becomes the RESULT_OK data. The path is stored even when empty, and
     * finishing leads to onDestroy, which delivers it to PPHelper.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String path = intent.getStringExtra("extra_image_path");
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("extra_image_path", path);
            setResult(RESULT_OK, intent);
        }

        imagePath = path;
        finish();
    }

    /**
     * The folder popup is dismissed so it is not left showing while the activity is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissFolderPopup();
    }

    /**
     * Request 9 (camera) opens the camera when granted and does nothing when denied. Request 7
     * (storage) starts the picker when granted and finishes the activity when denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } else if (requestCode == 7) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupPicker();
            } else {
                finish();
            }
        }
    }
}
