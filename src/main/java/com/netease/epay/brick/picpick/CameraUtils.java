/*
 * Helps set up the android.hardware.Camera API. It finds the first back-facing camera, works out
 * the preview rotation for the current screen rotation, and picks picture and preview sizes. To
 * choose a size, it sorts the camera's supported sizes with a comparator that ranks them first by
 * how close their aspect ratio is to the requested one, then by how far their dimensions are from
 * it.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.Surface;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    public static int findBackCameraId(){
        // -1 is returned when there is no camera or none of them faces back.
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameras = Camera.getNumberOfCameras();
        if(cameras > 0){
            for(int i=0;i<cameras;i++){
                Camera.getCameraInfo(i, cameraInfo);
                if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
                    cameraId = i;
                    break;
                }
            }
        }
        return cameraId;
    }

    // 从默认屏幕方向到对齐方向的顺时针偏移
    public static int getDisplayOrientation(Activity activity, int cameraId){
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: the rotations are added and then mirrored. For example, a sensor at
            // 270 with the screen at 0 gives 270, then (360 - 270) % 360 = 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera: a sensor at 90 with the screen at 90 gives (90 - 90 + 360) % 360 = 0,
            // and adding 360 keeps the result non-negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    private static Size selectBestSize(int width, int height, List<Size> sizes){
        // Sorts the camera's own list in place and takes the first entry, so an empty list makes
        // get(0) throw.
        Collections.sort(sizes, new CameraSizeComparator(width, height));
        return sizes.get(0);
    }

    public static Size getPictureSize(Camera camera, int width, int height){

        Size s = null;
        // A null camera gives null rather than a size.
        if(camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Size> sizes = parameters.getSupportedPictureSizes();
            s = selectBestSize(width, height, sizes);
        }
        return s;
    }

    public static Size getPreviewSize(Camera camera, int width, int height){
        Size s = null;
        if(camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Size> sizes = parameters.getSupportedPreviewSizes();
            s = selectBestSize(width, height, sizes);
        }

        return s;
    }

    private static class CameraSizeComparator implements Comparator{

        private final float aspectRatio;
        private final int maxDimension;
        private final int minDimension;
        CameraSizeComparator(int width, int height){

            if (width < height){
                maxDimension = height;
                minDimension = width;
            }
            else{
                maxDimension = width;
                minDimension = height;
            }
            // The target ratio is always the short side over the long side, so a 1080x1920 request
            // and a 1920x1080 request both give 0.5625.
            aspectRatio = (float) minDimension / maxDimension;
        }

        public int compareSizes(Size a, Size b){
            int aWidth = a.width;
            int aHeight = a.height;
            int bWidth = b.width;
            int bHeight = b.height;

            // Sizes are measured as height over width. For example, 1280x720 gives 0.5625 and
            // matches that target exactly, while 640x480 gives 0.75 and sorts after it.
            float aRatio = ((float) aHeight / aWidth);
            float bRatio = ((float) bHeight / bWidth);
            int ratioCompare = Float.compare(Math.abs(aRatio - aspectRatio), Math.abs(bRatio - aspectRatio));
            // Only exactly equal ratio differences reach this tie-break, which prefers the size
            // nearest the target. For a 1920x1080 target, 1920x1080 scores 0 and 1280x720 scores
            // 640 + 360 = 1000.
            if(ratioCompare == 0){
                int aError = Math.abs(maxDimension - aWidth) + Math.abs(minDimension - aHeight);
                int bError = Math.abs(maxDimension - bWidth) + Math.abs(minDimension - bHeight);
                return aError - bError;
            }
            return ratioCompare;
        }

        @Override
        public int compare(Object a, Object b) {
            return compareSizes((Size)a, (Size)b);
        }
    }
}
