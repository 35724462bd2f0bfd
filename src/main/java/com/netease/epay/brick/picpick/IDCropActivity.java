/*
 * Lets the user crop an ID card photo and hands the result back to ImagePickerActivity. start
 * passes the file path in the "extra_image_path" extra. onCreate decodes that file off the main
 * thread, downsampled to screen size, and shows it in an ImageCropView inside a container shaped
 * like the card. Rotate turns the image by -90 degrees; confirm crops it, writes a JPEG to the
 * cache directory in a background task, and sends the new path to the picker. One progress dialog
 * covers both background steps.
 */
package com.netease.epay.brick.picpick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.netease.epay.brick.picpick.util.AppUtils2;
import com.netease.epay.brick.picpick.util.BitmapUtils;
import com.netease.epay.brick.picpick.util.ToastUtils;
import com.netease.epay.brick.picpick.view.ImageCropView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crop id card image
 */
public class IDCropActivity extends FragmentActivity implements View.OnClickListener {
    private ImageCropView cropView;
    private String imagePath;
    private ProgressDialog progressDialog;

    View cancelButton;
    View rotateButton;
    View confirmButton;

    /**
     * Buttons are matched by identity against the views stored in onCreate.
     */
    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            finish();
        } else if (view == rotateButton) {
            cropView.rotate(-90.0F);
        } else if (view == confirmButton) {
            cropAndSave();
        }
    }

    /**
     * The raw AsyncTask receives the array given to execute, so callers must pass a String[] for
     * the cast in doInBackground to succeed. The first path is decoded with the screen width and
     * height as its target size; an empty array yields null.
     */
    static class DecodeBitmapTask extends AsyncTask {
        private Context context;

        DecodeBitmapTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeBitmap((String[]) params);
        }

        protected Bitmap decodeBitmap(String... params) {
            return params != null && params.length > 0 ? BitmapUtils.decodeSampled(params[0], AppUtils2.getScreenWidth(context), AppUtils2.getScreenHeight(context)) : null;
        }
    }


    static class SaveCropTask extends AsyncTask {
        private Context context;

        SaveCropTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveBitmap((Bitmap[]) params);
        }

        /**
         * Writes the first bitmap as a quality-100 JPEG named IMG_<currentTimeMillis>.jpg in the
         * cache directory and returns its absolute path. A null or missing bitmap, or any I/O
         * failure, returns null.
         */
        protected String saveBitmap(Bitmap... bitmaps) {
            if (bitmaps != null && bitmaps.length > 0 && bitmaps[0] != null) {
                try {
                    File file = new File(AppUtils2.getEpayCacheDir(context, null), "IMG_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        // Closing in finally releases the stream even when compress or flush
                        // throws.
                        fos.close();
                    }
                    return file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    private void cropAndSave() {
        showLoading();
        // Cropping runs on the main thread; only the file write runs in the background.
        Bitmap bitmap = cropView.getCroppedImage();
        new IDCropActivity.SaveCropTask(getApplicationContext()) {
            protected void onImageSaved(String imagePath) {
                hideLoading();
                Intent intent = new Intent(IDCropActivity.this, ImagePickerActivity.class);
                // The path is null if saving failed, and it is forwarded as it is.
                intent.putExtra("extra_image_path", imagePath);
                // If an ImagePickerActivity is already in the task, the activities above it are
                // cleared and that instance receives the path instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                IDCropActivity.this.startActivity(intent);
                IDCropActivity.this.finish();
            }

            @Override
            protected void onPostExecute(Object result) {
                onImageSaved((String) result);
            }
        }.execute(new Bitmap[]{bitmap});
    }

    protected static void start(Context context, String filePath) {
        // A null or empty path shows a toast and does not open the screen.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(context, R.string.epaypp_file_path_is_null);
        } else {
            Intent intent = new Intent(context, IDCropActivity.class);
            intent.putExtra("extra_image_path", filePath);
            context.startActivity(intent);
        }
    }

    private void showLoading() {
        // The dialog is created only while the activity is alive. It is non-cancelable, so the
        // user can't dismiss it while a task is running.
        if (AppUtils2.isActivityAlive(this)) {
            progressDialog = ProgressDialog.show(this, "", this.getString(R.string.epaypp_loading), true);
            progressDialog.setCancelable(false);
            AppUtils2.showDialogSafely(progressDialog);
        }
    }

    private void hideLoading() {
        // Does nothing when no dialog was created or when it is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            AppUtils2.dismissDialogSafely(progressDialog);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = this.getIntent();
        if (intent != null) {
            // imagePath stays null when there is no intent.
            imagePath = intent.getStringExtra("extra_image_path");
        }

        setContentView(R.layout.epaypp_id_crop_activity);
        cropView = (ImageCropView) findViewById(R.id.id_crop_image);

        // keep the crop area at the id card aspect ratio (85.6mm x 54mm)
        findViewById(R.id.crop_contaier).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (54f * AppUtils2.getScreenWidth(IDCropActivity.this) / 85.6f)));
        // On a screen 1080 pixels wide, the container above gets a height of 54 × 1080 / 85.6 ≈
        // 681 pixels. The loading dialog then stays up until decoding finishes.
        showLoading();
        new DecodeBitmapTask(getApplicationContext()) {
            protected void onBitmapDecoded(Bitmap output) {
                // A null decode result leaves the crop view at its initial visibility; the dialog
                // is hidden either way.
                if (output != null) {
                    cropView.setCropBitmap(output);
                    cropView.setVisibility(View.VISIBLE);
                }
                hideLoading();
            }

            @Override
            protected void onPostExecute(Object result) {
                onBitmapDecoded((Bitmap) result);
            }
        }.execute(new String[]{imagePath});

        cancelButton = findViewById(R.id.id_crop_cancel);
        rotateButton = findViewById(R.id.id_crop_rotate);
        confirmButton = findViewById(R.id.id_crop_confirm);

        cancelButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
}
