/*
 * Shows a captured ID card image full screen with zoom and lets the user retake it or accept it.
 * The path arrives in "extra_image_path". Accepting sends the path to ImagePickerActivity, while
 * retaking or going back just closes this screen.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.netease.epay.brick.picpick.photoview.PhotoView;

import java.io.File;

/**
 * Preview id card image
 */
public class IDPreviewActivity extends FragmentActivity implements View.OnClickListener {

    View takePhotoButton;
    View usePhotoButton;
    View backButton;

    private String imagePath;

    public static void start(Context context, String imagePath) {
        Intent intent = new Intent(context, IDPreviewActivity.class);
        intent.putExtra("extra_image_path", imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaypp_id_preview_activity);

        Intent intent = this.getIntent();
        // Without an intent or a non-empty path there is nothing to show, so the activity closes
        // at once.
        if (intent == null) {
            finish();
        } else {
            imagePath = intent.getStringExtra("extra_image_path");
            if (TextUtils.isEmpty(imagePath)) {
                finish();
            } else {
                try {
                    PhotoView imageView = (PhotoView) findViewById(R.id.id_preview_image);
                    imageView.setImageURI(Uri.fromFile(new File(imagePath)));
                    // Zoom is capped at a scale of 2.
                    imageView.setMaximumScale(2f);

                    takePhotoButton = findViewById(R.id.id_preview_take_photo);
                    usePhotoButton = findViewById(R.id.id_preview_use_photo);
                    backButton = findViewById(R.id.id_back_take_photo);

                    takePhotoButton.setOnClickListener(this);
                    usePhotoButton.setOnClickListener(this);
                    backButton.setOnClickListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Retake and back behave the same way: this screen finishes and control returns to
        // whatever started it.
        if (view == takePhotoButton || view == backButton) {
            finish();
        } else if (view == usePhotoButton) {
            Intent intent = new Intent(this, ImagePickerActivity.class);
            intent.putExtra("extra_image_path", imagePath);
            // If an ImagePickerActivity is already in the task, the activities above it are
            // cleared and that instance receives the path through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

}
