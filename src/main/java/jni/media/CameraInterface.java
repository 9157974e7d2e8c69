/*
 * Keeps a single camera in a lazily created process-wide instance. doOpenCamera opens it,
 * doStartPreview configures NV21 frames at the given size, rate and display orientation and starts
 * the preview, and doStopCamera releases it. The preview callback is kept in a field: one set
 * before the camera is open is attached when the preview starts, and one set while the camera is
 * open is attached at once. setDisplayOrientation and doTakePicture need a camera opened by
 * doOpenCamera first, because they dereference mCamera without a check.
 */
package jni.media;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * The SDK's camera: opens one camera, previews it on a holder with the cast's size, frame rate and
 * display orientation, hands its preview frames to the callback that is set, and takes pictures.
 */
public class CameraInterface {

    private static final String TAG = "CameraInterface";

    /**
     * Created on first use; getInstance is synchronized so two threads cannot each create an
     * instance.
     */
    private static CameraInterface mCameraInterface = null;
    private Camera mCamera = null;
    private Camera.PreviewCallback mPreviewCallback = null;

    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    public boolean doOpenCamera(int cameraId) {
        Log.i(TAG, "doOpenCamera " + cameraId);
        try {
            // Camera.open throws a RuntimeException when the camera is missing or already in use.
            // That case is caught here and reported as false, with mCamera left null.
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "doOpenCamera failed: " + e.getMessage());
            mCamera = null;
        }
        return mCamera != null;
    }

    public boolean doStartPreview(SurfaceHolder holder, int width, int height, int frameRate, int rotateDegree) {
        Log.i(TAG, "doStartPreview " + width + "x" + height + "@" + frameRate + " rotate " + rotateDegree);
        try {
            // Needs a prior successful doOpenCamera. With mCamera null, the NullPointerException
            // is caught below and false is returned.
            Camera.Parameters params = mCamera.getParameters();
            params.setPreviewFormat(ImageFormat.NV21);
            params.setPreviewSize(width, height);
            params.setPreviewFrameRate(frameRate);
            mCamera.setParameters(params);
            mCamera.setDisplayOrientation(rotateDegree);
            mCamera.setPreviewDisplay(holder);
            // Reattaches the kept callback, so a callback set before opening still receives
            // frames.
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "doStartPreview failed: " + e.getMessage());
            return false;
        }
    }

    public void doStopCamera() {
        Log.i(TAG, "doStopCamera");
        if (mCamera != null) {
            // Detaches the callback first, so no frame reaches it while the camera is stopping and
            // being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public void setDisplayOrientation(int rotateDegree) {
        mCamera.setDisplayOrientation(rotateDegree);
    }

    public void doTakePicture(Camera.PictureCallback jpegCallback) {
        mCamera.takePicture(null, null, jpegCallback);
    }

}
