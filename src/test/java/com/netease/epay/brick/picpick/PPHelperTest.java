/*
 * Drives the picture picker under Robolectric. PPHelper.take starts ImagePickerActivity, which
 * lists images from StubMediaProvider grouped by folder. The gallery path goes through
 * IDCropActivity, and the camera path goes through IDTakePhotoActivity and IDPreviewActivity, each
 * back to the picker's result and the path callback. Other tests cover the loader callbacks,
 * ImageLoader after release, the new-task flag for an application context, a missing camera and a
 * denied storage permission.
 */
package com.netease.epay.brick.picpick;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.epay.brick.picpick.loader.ImageLoader;
import com.netease.epay.brick.picpick.view.IDTakePhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PPHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;
    /**
     * Starts as "none" so that a callback called with null can be told apart from no call at all.
     */
    private String picked = "none";

    @Before
    public void setUp() throws Exception {
        // Registered under the "media" authority, so resolver queries for that authority reach
        // StubMediaProvider.
        Robolectric.setupContentProvider(StubMediaProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        // Two 400x200 JPEGs in two folders put one image in each folder.
        for (String name : new String[]{"DCIM/Camera/a.jpg", "Pictures/Shots/b.jpg"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        }
        // Granted so the picker loads without asking; the denied-permission test takes it away
        // again.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper each round so that
     * work posted back to it runs. The final assert fails the test on a timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private ActivityController<ImagePickerActivity> startPicker() throws InterruptedException {
        // Reads the intent PPHelper started from the host, so every caller must call take first.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup();
        View grid = controller.get().findViewById(R.id.image_grid_list);
        // startPicker returns only after the grid is visible.
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        return controller;
    }

    @Test
    public void gridGroupsImagesByFolderWithThumbnailsAndBackReturnsNothing() throws Exception {
        PPHelper.take(host, true, 5);
        ImagePickerActivity picker = startPicker().get();
        GridView grid = picker.findViewById(R.id.image_grid_list);
        TextView title = picker.findViewById(R.id.tv_title);
        assertEquals(picker.getString(R.string.epaypp_all_image), title.getText().toString());
        // Three cells for two images; position 0 is the camera cell, which the camera test clicks.
        assertEquals(3, grid.getAdapter().getCount());

        // Emptying BitmapCache makes the cell start from its placeholder rather than from a cached
        // thumbnail.
        BitmapCache.getInstance().clear();
        PPImageView cell = (PPImageView) grid.getAdapter().getView(1, null, grid);
        Drawable placeholder = cell.getDrawable();
        // The placeholder comes from epaypp_image_default_bg, and the wait below ends only when
        // the loaded thumbnail replaces it.
        assertEquals(R.drawable.epaypp_image_default_bg, shadowOf(placeholder).getCreatedFromResId());
        waitFor(() -> cell.getDrawable() != placeholder);

        // The title opens the folder popup, with three rows for all images and the two folders.
        title.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView folders = popup.getContentView().findViewById(R.id.folder_list);
        assertEquals(3, folders.getAdapter().getCount());
        // Row 2 is the Camera folder; its one image and the camera cell leave 2 cells.
        folders.performItemClick(null, 2, 2);
        assertEquals("Camera", title.getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        // Back closes the picker with RESULT_CANCELED.
        picker.findViewById(R.id.iv_back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void galleryImageIsCroppedRotatedAndItsPathReturned() throws Exception {
        // With false and a callback, clicking grid position 1 opens the crop screen.
        PPHelper.take(host, false, path -> picked = path);
        ActivityController<ImagePickerActivity> controller = startPicker();
        ImagePickerActivity picker = controller.get();
        ((GridView) picker.findViewById(R.id.image_grid_list)).performItemClick(null, 1, 1);
        Intent cropIntent = shadowOf(picker).getNextStartedActivity();

        // A first crop screen built from the same intent is cancelled; it finishes and starts
        // nothing.
        IDCropActivity cancelled = Robolectric.buildActivity(IDCropActivity.class, cropIntent).setup().get();
        cancelled.findViewById(R.id.id_crop_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // A second crop screen built from the same intent does the real crop.
        IDCropActivity crop = Robolectric.buildActivity(IDCropActivity.class, cropIntent).setup().get();
        View cropView = crop.findViewById(R.id.id_crop_image);
        // The crop view turns visible only after the image is shown, so the buttons are pressed
        // after this wait.
        waitFor(() -> cropView.getVisibility() == View.VISIBLE);
        crop.findViewById(R.id.id_crop_rotate).performClick();
        crop.findViewById(R.id.id_crop_confirm).performClick();
        // Confirm saves in the background; the test waits until the crop screen starts the
        // activity that carries the path back.
        waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        Intent back = shadowOf(crop).getNextStartedActivity();
        String path = back.getStringExtra("extra_image_path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved file has exactly the crop view's size.
        assertEquals(cropView.getWidth(), saved.getWidth());
        assertEquals(cropView.getHeight(), saved.getHeight());

        // newIntent hands the crop result to the picker, which sets RESULT_OK; by the time the
        // picker is destroyed the callback holds the path.
        controller.newIntent(back);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        controller.pause().stop().destroy();
        assertEquals(path, picked);
    }

    @Test
    public void aReloadLeavesTheFoldersAlreadyPostedAsTheyWere() throws Exception {
        List<Object> posted = new ArrayList<>();
        // The handler keeps every object the callbacks post.
        MediaLoaderCallbacks callbacks = new MediaLoaderCallbacks(host, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(msg.obj);
            }
        });
        // loadInBackground runs the query on this thread, and its cursor goes to the callbacks,
        // which post the folder list.
        callbacks.onCursorLoaded(null, new ImageCursorLoader(host).loadInBackground());
        waitFor(() -> posted.size() == 1);
        List<?> shown = (List<?>) posted.get(0);
        // Position 0 of the posted list is the all-images folder.
        ImageFolder all = (ImageFolder) shown.get(0);
        callbacks.onCursorLoaded(null, null); // a failed query
        // The null cursor leaves the all folder's 2 images as they were.
        assertEquals(2, all.getImages().size());
        callbacks.onCursorLoaded(null, new ImageCursorLoader(host).loadInBackground());
        waitFor(() -> posted.size() == 2);
        // After the second load the first list still has its 3 folders and the same all object, so
        // a reload neither clears nor refills the list already posted.
        assertEquals(3, shown.size());
        assertSame(all, shown.get(0));
    }

    @Test
    public void theLoaderDecodesAgainAfterReleaseAndANewHandler() throws Exception {
        List<Object> decoded = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decoded.add(msg.obj);
            }
        };
        ImageLoader loader = new ImageLoader();
        loader.setHandler(handler);
        // release between two setHandler calls; display must still decode and post once through
        // the new handler.
        loader.release();
        loader.setHandler(handler);
        ImageItem item = new ImageItem(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").getPath());
        item.setImageId(100);
        loader.display(new ImageView(host), item);
        waitFor(() -> decoded.size() == 1);
    }

    @Test
    public void theApplicationContextStartsThePickerInANewTask() {
        // Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK, so take must
        // add it for an application context.
        PPHelper.take(app, true, path -> picked = path);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Robolectric's legacy graphics decode streams, not the file descriptors of setImageURI. */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        /**
         * Replaces the native decoder made from a file descriptor with the stream-based one,
         * reading the same descriptor through a FileInputStream with an 8192-byte buffer.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source source) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
        }
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void cameraAsksPermissionThenSavesTheFramedPhotoAndReturnsIt() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // back camera, orientation 0
        // With the camera feature on, the take-photo screen does not close at start as it does in
        // missingCameraShowsItsMessageAndCloses.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        PPHelper.take(host, true, 5);
        ActivityController<ImagePickerActivity> controller = startPicker();
        ImagePickerActivity picker = controller.get();
        ((GridView) picker.findViewById(R.id.image_grid_list)).performItemClick(null, 0, 0);
        // Clicking the camera cell asks for CAMERA with request code 9 before anything else is
        // started.
        assertEquals(9, shadowOf(picker).getLastRequestedPermission().requestCode);
        // Robolectric records the request as an ACTION_REQUEST_PERMISSIONS activity, and nothing
        // else is started after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(picker).getNextStartedActivity().getAction());
        assertNull(shadowOf(picker).getNextStartedActivity());
        shadowOf(app).grantPermissions(CAMERA);
        // The grant goes to the shadow first, then the result is delivered by hand, and the picker
        // then starts the take-photo screen.
        picker.onRequestPermissionsResult(9, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent takeIntent = shadowOf(picker).getNextStartedActivity();

        IDTakePhotoActivity take = Robolectric.buildActivity(IDTakePhotoActivity.class, takeIntent).setup().get();
        IDTakePhotoView frame = take.findViewById(R.id.id_take_photo_frame);
        assertEquals(take.getString(R.string.epaypp_id_avatar_layer),
                ((TextView) frame.findViewById(R.id.id_take_photo_title)).getText().toString());
        // The frame's crop area decides the size of the saved photo.
        Rect area = frame.getCropArea();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A JPEG the size of the screen goes to TakePictureCallback as the taken picture; the
        // saved file is cut to the crop area, within 1 px either way.
        ImageIO.write(new BufferedImage(take.screenWidth, take.screenHeight, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        take.new TakePictureCallback().onPictureTaken(jpeg.toByteArray(), null);
        waitFor(() -> shadowOf(take).peekNextStartedActivity() != null);
        Intent previewIntent = shadowOf(take).getNextStartedActivity();
        String path = previewIntent.getStringExtra("extra_image_path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(area.width(), saved.getWidth(), 1);
        assertEquals(area.height(), saved.getHeight(), 1);

        // A preview closed by retake only finishes.
        IDPreviewActivity retake = Robolectric.buildActivity(IDPreviewActivity.class, previewIntent).setup().get();
        retake.findViewById(R.id.id_preview_take_photo).performClick();
        assertTrue(retake.isFinishing());
        // A second preview's use-photo button starts an intent that newIntent hands to the picker,
        // giving RESULT_OK with the path in extra_image_path.
        IDPreviewActivity preview = Robolectric.buildActivity(IDPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.id_preview_use_photo).performClick();
        controller.newIntent(shadowOf(preview).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(path, shadowOf(picker).getResultIntent().getStringExtra("extra_image_path"));
    }

    @Test
    public void missingCameraShowsItsMessageAndCloses() {
        // With the camera feature off, the take-photo screen finishes at once and shows
        // epaypp_camera_not_detected as a toast.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        IDTakePhotoActivity take = Robolectric.buildActivity(IDTakePhotoActivity.class).setup().get();
        assertTrue(take.isFinishing());
        assertEquals(take.getString(R.string.epaypp_camera_not_detected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionClosesThePickerWithNoPath() {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        PPHelper.take(host, true, path -> picked = path);
        // Here take is read back as a start for result.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup();
        // Storage permission is requested with code 7.
        assertEquals(7, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        // A denied result finishes the picker.
        controller.get().onRequestPermissionsResult(7, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(controller.get().isFinishing());
        // By destroy the callback has been called with null, which replaces "none".
        controller.pause().stop().destroy();
        assertNull(picked);
    }
}
