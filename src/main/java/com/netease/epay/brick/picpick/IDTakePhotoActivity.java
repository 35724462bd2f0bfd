/*
 * Runs a full-screen back-camera preview for photographing one side of an ID card, then rotates,
 * crops and saves the shot as a JPEG. The camera is opened in onResume or surfaceCreated and
 * released in onPause or surfaceDestroyed. Each ShakeDetector onShake posts message 3 through the
 * SafeMessageHandler, which triggers autofocus. A capture click sets capturePending and requests
 * focus, and onAutoFocus then takes the picture. The bytes are decoded and cropped on a
 * TaskExecutor thread, and the outcome returns as message 1 (with the path) or 2 (on failure),
 * which restarts the preview and, on success, opens IDPreviewActivity.
 */
package com.netease.epay.brick.picpick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.netease.epay.brick.picpick.loader.TaskExecutor;
import com.netease.epay.brick.picpick.util.AppUtils2;
import com.netease.epay.brick.picpick.util.ToastUtils;
import com.netease.epay.brick.picpick.view.IDTakePhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class IDTakePhotoActivity extends FragmentActivity
        implements Camera.AutoFocusCallback, Camera.PreviewCallback,
        SurfaceHolder.Callback, View.OnClickListener, SafeMessageHandler.MessageListener {
    /**
     * Screen size in pixels, read in onCreate; used both to pick preview and picture sizes and to
     * scale the on-screen crop frame into picture coordinates.
     */
    int screenWidth;
    int screenHeight;
    private Camera camera;
    /**
     * -1 means not looked up yet; once found, the id is kept and reused on every later resume.
     */
    private int cameraId = -1;
    private ImageView flashButton;
    private View cancelButton;
    private View captureButton;
    private SurfaceView surfaceView;
    private boolean surfaceReady;
    private IDTakePhotoView frameView;
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    /**
     * MIN_VALUE marks "not computed"; once computed, the angle is cached, and the same angle
     * rotates the saved picture so it matches the preview.
     */
    private int displayOrientation = Integer.MIN_VALUE;
    private ProgressDialog progressDialog;
    /**
     * Set by the capture button and cleared by takePicture, so only the focus callback that
     * follows a click takes a photo.
     */
    private boolean capturePending;
    private Thread worker;
    private ShakeDetector autoFocusTimer;
    private SafeMessageHandler handler;
    /**
     * Maps the frame's screen rectangle into a w x h bitmap by scaling width, top and height with
     * the bitmap-to-screen ratios, always centring the crop horizontally and ignoring area.left.
     * Example: screen 1080x1920, area 900 wide, top 480, height 600, bitmap 3000x4000 gives
     * cropWidth 2500, left 250, top 1000, bottom 1250 + 1000 = 2250.
     */
    private Rect cropRectFor(Rect area, int w, int h) {
        Rect result = new Rect();
        int cropWidth = (int) (w * ((float) area.width() / screenWidth));
        int left = (w - cropWidth) / 2;
        int top = (int) (h * ((float) area.top / screenHeight));
        int bottom = (int) (h * ((float) area.height() / screenHeight)) + top;
        result.left = left;
        result.top = top;
        result.right = cropWidth + left;
        result.bottom = bottom;
        return result;
    }


    /**
     * onCreate reads the type: 1 and 2 pick the frame's title and example image, and any other
     * value leaves the frame unchanged.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, IDTakePhotoActivity.class);
        starter.putExtra("extra_take_photo_args", type);
        context.startActivity(starter);
    }

    /**
     * Asks the media scanner to index the saved file; an empty path is skipped and any failure is
     * only logged.
     */
    private void scanFile(String photo) {
        if (!TextUtils.isEmpty(photo)) {
            try {
                File file = new File(photo);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(file));
                sendBroadcast(scanIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Null or empty data returns before the progress dialog appears; otherwise decoding and saving
     * run off the UI thread, and onMessage later dismisses the dialog.
     */
    private void handlePicture(final byte[] photo) {
        if (photo == null || photo.length <= 0) {
            return;
        }
        showProgress();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveCroppedPicture(photo);
            }
        });
    }
    /**
     * Both an exception from Camera.open and a null camera report false.
     */
    private boolean openCamera(int cameraId) {
        boolean success = false;
        try {
            camera = Camera.open(cameraId);
            if (camera != null) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
    private void showProgress() {
        if (AppUtils2.isActivityAlive(this)) {
            // Not cancelable, so the user cannot dismiss it while saving; it is shown only while
            // the activity is alive.
            progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.epaypp_taking_photo), true);
            progressDialog.setCancelable(false);
            AppUtils2.showDialogSafely(progressDialog);
        }
    }
    /**
     * Always ends by posting exactly one message: what 1 with the absolute path, or what 2 if any
     * step throws. Steps run in order: decode, rotate by displayOrientation, crop with the frame,
     * then write a quality-100 JPEG.
     */
    private void saveCroppedPicture(byte[] photo) {
        File file = createOutputFile();
        Message msg = Message.obtain();
        try {
            Bitmap pixels = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postRotate(displayOrientation);
            Bitmap rotated = Bitmap.createBitmap(pixels,
                    0, 0,
                    pixels.getWidth(),
                    pixels.getHeight(),
                    matrix, true);
            // The decoded original is freed as soon as the rotated copy exists, to limit peak
            // memory with full-size pictures. At angle 0 createBitmap hands back the original
            // itself, which is still needed.
            if (rotated != pixels) {
                pixels.recycle();
            }
            // The crop uses the rotated dimensions, so the rectangle lines up with the frame as it
            // appears in the preview.
            Rect rect = cropRectFor(frameView.getCropArea(), rotated.getWidth(), rotated.getHeight());
            Bitmap croppedPhoto = Bitmap.createBitmap(rotated,
                    rect.left,
                    rect.top,
                    rect.width(),
                    rect.height());
            // The stream is closed in finally even if compress or flush throws; the exception
            // still falls through to the failure message.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                croppedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            croppedPhoto.recycle();
            msg.what = 1;
            msg.obj = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 2;

        }
        // Handed to SafeMessageHandler, whose listener onMessage handles it.
        handler.sendMessage(msg);
    }
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            AppUtils2.dismissDialogSafely(progressDialog);
        }
    }
    /**
     * Called both from the periodic focus messages and after a capture click; failures are logged
     * only.
     */
    private void triggerAutoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The flag is cleared before shooting so that later focus callbacks cannot start a second
     * capture; a failure to start the shot shows a toast.
     */
    private void takePicture() {
        capturePending = false;
        try {
            camera.takePicture(null, null, new TakePictureCallback());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, R.string.epaypp_take_photo_fail);
        }
    }
    /**
     * The file name comes from the current time in milliseconds, inside the epay cache directory.
     */
    private File createOutputFile() {
        return new File(AppUtils2.getEpayCacheDir(this, null), "IMG_" + System.currentTimeMillis() + ".jpg");
    }
    /**
     * Switches only between torch and off; any other current mode, or a target mode the camera
     * does not support, leaves the flash as it is. Parameters are read fresh from the camera each
     * time.
     */
    private void toggleFlash() {
        if (camera == null
                || camera.getParameters() == null
                || camera.getParameters().getSupportedFlashModes() == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)
                && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            flashButton.setImageResource(R.drawable.epaypp_camera_flash_off);
        } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)
                && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            flashButton.setImageResource(R.drawable.epaypp_camera_flash_on);
        }
    }
    /**
     * Order matters: resolve the id, open, configure, then start the preview. A missing back
     * camera or a failed open shows a toast and finishes the activity. The one-shot preview
     * callback makes the first frame start autofocus, and the capture button is enabled only once
     * the preview is running.
     */
    private void startCamera() {
        if (-1 == cameraId) {
            cameraId = CameraUtils.findBackCameraId();
        }
        if (-1 == cameraId) {
            ToastUtils.show(this, R.string.epaypp_back_facing_camera_not_exist);
            finish();
            return;
        }
        if (!openCamera(cameraId)) {
            ToastUtils.show(this, R.string.epaypp_open_back_facing_camera_fail);
            finish();
            return;
        }
        configureCamera();
        camera.startPreview();
        camera.setOneShotPreviewCallback(IDTakePhotoActivity.this);
        captureButton.setEnabled(true);

        autoFocusTimer.start();
        autoFocusTimer.setListener(focusTimerListener);
    }
    /**
     * Sizes are chosen once per activity and reused after the camera reopens; a null size leaves
     * the camera's default in place.
     */
    private void configureCamera() {
        Camera.Parameters parameters = camera.getParameters();
        if (previewSize == null) {
            previewSize = CameraUtils.getPreviewSize(camera, screenWidth, screenHeight);
        }
        if (pictureSize == null) {
            pictureSize = CameraUtils.getPictureSize(camera, screenWidth, screenHeight);
        }
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        updateDisplayOrientation();
        camera.setParameters(parameters);
    }

    /**
     * The angle is computed on first use and cached in displayOrientation, which
     * saveCroppedPicture also reads.
     */
    public void updateDisplayOrientation() {
        if (camera != null) {
            if (Integer.MIN_VALUE != displayOrientation) {
                camera.setDisplayOrientation(displayOrientation);
            } else {
                displayOrientation = CameraUtils.getDisplayOrientation(this, cameraId);
                camera.setDisplayOrientation(displayOrientation);
            }
        }
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 3: // auto focus request
                triggerAutoFocus();
                break;
            case 2: // saving the photo failed
                captureButton.setEnabled(true);
                hideProgress();

                ToastUtils.show(this, R.string.epaypp_take_photo_save_fail);
                // Taking a picture stops the preview, so both outcomes restart it.
                if (camera != null) {
                    camera.startPreview();
                }
                break;
            case 1: // photo saved, obj holds its path
                String photo = (String) message.obj;
                scanFile(photo);
                captureButton.setEnabled(true);
                hideProgress();

                IDPreviewActivity.start(IDTakePhotoActivity.this, photo);
                if (camera != null) {
                    camera.startPreview();
                }
                break;
        }
    }
    /**
     * Each shake posts message 3, so focus requests reach onMessage like every other message.
     */
    ShakeDetector.ShakeListener focusTimerListener = new ShakeDetector.ShakeListener() {
        @Override
        public void onShake() {
            handler.sendEmptyMessageDelayed(3, 0L);
        }
    };
    /**
     * Runs after every focus attempt. The success flag is ignored, so once a capture is pending
     * the picture is taken even if focus failed. The button stays disabled until onMessage handles
     * the save result.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.w("hdt", "onAutoFocus:" + success);
        if (capturePending) {
            takePicture();
            captureButton.setEnabled(false);
        }
    }
    /**
     * Capture does not shoot directly: it marks the request and asks for focus, and onAutoFocus
     * finishes the job.
     */
    @Override
    public void onClick(View v) {
        if (v == flashButton) {
            try {
                toggleFlash();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == cancelButton) {
            finish();
        } else if (v == captureButton) {
            capturePending = true;
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * The capture button starts disabled and is enabled only in startCamera. A missing type extra
     * defaults to 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = AppUtils2.getScreenWidth(this);
        screenHeight = AppUtils2.getScreenHeight(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.epaypp_id_take_photo_activity);
        surfaceView = (SurfaceView) findViewById(R.id.id_take_photo_surface);

        flashButton = (ImageView) findViewById(R.id.id_flash_light);
        flashButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.id_take_photo_cancel);
        cancelButton.setOnClickListener(this);

        captureButton = findViewById(R.id.id_take_photo_action);
        captureButton.setOnClickListener(this);
        captureButton.setEnabled(false);

        frameView = (IDTakePhotoView) findViewById(R.id.id_take_photo_frame);

        handler = new SafeMessageHandler(this);
        autoFocusTimer = new ShakeDetector(this);
        Intent intent = getIntent();
        if (intent != null) {
            int type = intent.getIntExtra("extra_take_photo_args", 1);
            if (1 == type) {
                frameView.setTitle(getString(R.string.epaypp_id_avatar_layer));
                frameView.setExampleImageResource(R.drawable.epaypp_iamge_id_renxiang);
            } else if (2 == type) {
                frameView.setTitle(getString(R.string.epaypp_id_guohui_layer));
                frameView.setExampleImageResource(R.drawable.epaypp_image_guohui);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (worker != null) {
            worker.interrupt();
        }
    }
    /**
     * The surface callback is removed and the camera released so that nothing restarts it while
     * paused. surfaceReady is reset so the next surfaceCreated runs its setup again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            surfaceView.getHolder().removeCallback(this);
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
                surfaceReady = false;
            }
            autoFocusTimer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reached through the one-shot callback set in startCamera, so only the first preview frame
     * triggers focus.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.camera != null) {
            triggerAutoFocus();
        }
    }
    /**
     * The flash icon is reset to "off" for the freshly opened camera. If startCamera failed and
     * left camera null, the setPreviewDisplay call throws, and the exception is caught and logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        flashButton.setImageResource(R.drawable.epaypp_camera_flash_off);
        if (!AppUtils2.hasCamera(this)) {
            ToastUtils.show(this, R.string.epaypp_camera_not_detected);
            finish();
        } else {
            if (AppUtils2.checkCameraPermission(this)) {
                try {
                    startCamera();
                    SurfaceHolder holder = surfaceView.getHolder();
                    camera.setPreviewDisplay(holder);
                    holder.addCallback(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        }
    }
    /**
     * The preview is stopped and restarted around setPreviewDisplay so that it runs on the changed
     * surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * surfaceReady stops the setup from running twice; the camera is opened here only if onResume
     * did not open it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!surfaceReady) {
            surfaceReady = true;
            try {
                if (camera == null) {
                    startCamera();
                }
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Applies the same teardown as onPause when the surface goes away, so the camera is never left
     * holding a dead surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            holder.removeCallback(this);
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
    /**
     * Passes the JPEG bytes from the camera to handlePicture.
     */
    class TakePictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            handlePicture(data);
        }
    }
}
