/*
 * Implements the live RTMP streaming API. A camera wrapper drives the preview, a native media
 * object drives the cast, and asynchronous results go to one listener through a main-thread
 * handler. Capture settings sit in a shared CastParams record: startPreview fills it, openCamera
 * reads it and startCast passes it to the native side. The cast id that startCast gets back keys
 * every later pause, mute, stop and statistics call. initialize must run first because it creates
 * the handler and fetches both singletons, and CreateRenderer must run before a preview opens the
 * camera on its surface.
 */
package rtc.live.rtmp.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import jni.media.CameraInterface;
import jni.media.HMedia;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.videoengine.VideoCaptureAndroid;

import rtc.http.HttpManager;
import rtc.live.camera.util.FileUtil;
import rtc.live.rtmp.iface.RTCLiveRtmp;
import rtc.live.rtmp.iface.RTCLiveRtmpListener;
import rtc.util.RtmpConst;

public class RTCLiveRtmpImpl implements RTCLiveRtmp {

    private static final String TAG = "RTCLiveRtmpImpl";
    private static final String SDK_VERSION = "1.0.0";

    /**
     * Every field except the handler is static, so all instances share the same context, listener,
     * camera, media object and parameters.
     */
    private static RTCLiveRtmpImpl mRtcLiveRtmp = null;
    private static HMedia mHMedia = null;
    private static VideoCaptureAndroid mCaptureAndroid = null;
    private static Context mContext = null;
    private static CameraInterface mCamInterface = null;
    private static SurfaceView mSurfaceView = null;
    private static CastParams mCastParams;
    private static RTCLiveRtmpListener mListener = null;
    private Handler mHandler = null;

    public RTCLiveRtmpImpl() {
        // Each new instance becomes the static current one and resets the shared parameters to
        // their defaults.
        mRtcLiveRtmp = this;
        mCastParams = new CastParams();
    }

    /**
     * 推流参数
     */
    private class CastParams {

        /**
         * Native cast handle from startCast; 0 means no cast is running, and stopCast sets it back
         * to 0.
         */
        long castId;
        int cameraId;
        int frameRate;
        int width;
        int height;
        int rotateDegree;
        int videoCodec;
        int onlyAudio;

        /**
         * Defaults are the back camera, 640x480 at 15 fps and a 90 degree rotation, with codec and
         * audio-only flag both 0.
         */
        public CastParams() {
            castId = 0;
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            frameRate = 15;
            width = 640;
            height = 480;
            rotateDegree = 90;
            videoCodec = 0;
            onlyAudio = 0;
        }

    }

    @Override
    public void initialize(Context context, RTCLiveRtmpListener listener) {
        mContext = context;
        mListener = listener;
        mCamInterface = CameraInterface.getInstance();
        mHMedia = HMedia.getInstance();
        // Bound to the main looper, so listener callbacks run on the UI thread whichever thread
        // posts the message. It receives login messages from HttpManager and camera and picture
        // messages from this class.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case RtmpConst.MSG_AUTHEN_SUCCESS:
                        try {
                            // On success msg.obj must be a JSON string holding the RTMP URL. If
                            // parsing fails or the key is absent, the login is reported as failed
                            // with the exception text.
                            mListener.onLogin(true, new JSONObject((String) msg.obj).getString(RtmpConst.kRtmpUrl));
                        } catch (JSONException e) {
                            mListener.onLogin(false, e.getMessage());
                        }
                        break;
                    case RtmpConst.MSG_AUTHEN_FAIL:
                        mListener.onLogin(false, (String) msg.obj);
                        break;
                    case RtmpConst.MSG_CONNECT_FAIL:
                        mListener.onLogin(false, HttpManager.http_error);
                        break;
                    case RtmpConst.MSG_RTMPURL_NULL:
                        mListener.onLogin(false, "no rtmp url");
                        break;
                    case RtmpConst.MSG_OPENCAMERA_SUCCESS:
                        mListener.onPreview(true, "camera " + mCastParams.cameraId + " previewing");
                        break;
                    case RtmpConst.MSG_OPENCAMERA_FAIL:
                        mListener.onPreview(false, "camera " + mCastParams.cameraId + " can't be opened");
                        break;
                    case RtmpConst.MSG_TAKEPIC_SUCCESS:
                        mListener.onTakePic(true, RtmpConst.picSavePath);
                        break;
                    // A failed save and a picture requested with no preview running are both
                    // reported as failure, together with the configured save path.
                    case RtmpConst.MSG_TAKEPIC_FAIL:
                    case RtmpConst.MSG_TAKEPIC_NOTREADY:
                        mListener.onTakePic(false, RtmpConst.picSavePath);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void loginRTCCloud(String appId, String appKey, String userId,
                              String userKey) {
        // Credentials go out as one JSON string; HttpManager answers through mHandler, whose
        // switch turns its messages into onLogin calls.
        JSONObject jargs = new JSONObject();
        try {
            jargs.put(RtmpConst.kAppId, appId);
            jargs.put(RtmpConst.kAppKey, appKey);
            jargs.put(RtmpConst.kUsrId, userId);
            jargs.put(RtmpConst.kUsrKey, userKey);
        } catch (JSONException e) {
            // A put failure is only logged, so the request may go out with fewer keys.
            e.printStackTrace();
        }
        HttpManager.getInstance().initAccount(jargs.toString(), mHandler);
    }

    @Override
    public SurfaceView CreateRenderer(Context context) {
        // openCamera previews on this surface, so this must be called before startPreview.
        mSurfaceView = new SurfaceView(context);
        return mSurfaceView;
    }

    @Override
    public void startPreview(int cameraId, int videoCodec, int width, int height, int frameRate, int rotateDegree) {
        // Settings are stored before opening so that openCamera, later camera switches and
        // startCast all use them; the outcome arrives through onPreview.
        mCastParams.cameraId = cameraId;
        mCastParams.videoCodec = videoCodec;
        mCastParams.width = width;
        mCastParams.height = height;
        mCastParams.frameRate = frameRate;
        mCastParams.rotateDegree = rotateDegree;
        openCamera();
    }

    @Override
    public int stopPreview() {
        mCamInterface.doStopCamera();
        // Clearing the flag makes switchCam, rotateCam and takePic refuse until a preview is
        // opened again.
        RtmpConst.isPreviewing = false;
        return 0;
    }

    @Override
    public int startCast(String rtmpUrl) {
        long castId = mHMedia.startCast(rtmpUrl, mCastParams.width, mCastParams.height,
                mCastParams.frameRate, mCastParams.videoCodec, mCastParams.onlyAudio);
        Log.i(TAG, "startCast castId=" + castId);
        // A castId of 0 counts as failure: -1 is returned and no stored state changes.
        if (castId == 0) {
            return -1;
        }
        mCastParams.castId = castId;
        // From here on, preview frames are handed to a capture object bound to this cast id.
        mCaptureAndroid = new VideoCaptureAndroid(castId);
        mCamInterface.setPreviewCallback(mCaptureAndroid);
        RtmpConst.isCasting = true;
        RtmpConst.isPausing = false;
        RtmpConst.isMuting = false;
        return 0;
    }

    @Override
    public int pauseCast(boolean pause) {
        int ret = mHMedia.pauseCast(mCastParams.castId, pause);
        // The local flag changes only when the native call returns 0, so it follows the native
        // state.
        if (ret == 0) {
            RtmpConst.isPausing = pause;
        }
        return ret;
    }

    @Override
    public int stopCast() {
        // Detaching the callback first stops frames reaching the capture object before the native
        // cast ends; the camera preview itself keeps running.
        mCamInterface.setPreviewCallback(null);
        mCaptureAndroid = null;
        int ret = mHMedia.stopCast(mCastParams.castId);
        // Later pause, mute and statistics calls then pass 0 instead of the old handle.
        mCastParams.castId = 0;
        RtmpConst.isCasting = false;
        RtmpConst.isPausing = false;
        RtmpConst.isMuting = false;
        return ret;
    }

    @Override
    public int switchCam() {
        if (!RtmpConst.isPreviewing) {
            return -1;
        }
        // Back becomes front; front, or any other id, becomes back.
        mCastParams.cameraId = mCastParams.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        return openCamera() ? 0 : -1;
    }

    @Override
    public int rotateCam() {
        if (!RtmpConst.isPreviewing) {
            return -1;
        }
        // Steps through 0, 90, 180 and 270, so 270 gives (270 + 90) % 360 = 0. The new angle is
        // also used when switchCam reopens the camera.
        mCastParams.rotateDegree = (mCastParams.rotateDegree + 90) % 360;
        mCamInterface.setDisplayOrientation(mCastParams.rotateDegree);
        return 0;
    }

    @Override
    public void takePic() {
        if (!RtmpConst.isPreviewing) {
            // Like other results, this is reported through the handler rather than returned.
            mHandler.sendEmptyMessage(RtmpConst.MSG_TAKEPIC_NOTREADY);
            return;
        }
        mCamInterface.doTakePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // A null bitmap means the bytes could not be decoded; otherwise saveBitmap's
                // return value is posted as the message code.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                int ret = bitmap == null ? RtmpConst.MSG_TAKEPIC_FAIL : FileUtil.saveBitmap(bitmap);
                // taking a picture stops the preview
                camera.startPreview();
                mHandler.sendEmptyMessage(ret);
            }
        });
    }

    @Override
    public int muteMic(boolean disable) {
        // As with pauseCast, the mute flag follows only a successful native call.
        int ret = mHMedia.muteMic(mCastParams.castId, disable);
        if (ret == 0) {
            RtmpConst.isMuting = disable;
        }
        return ret;
    }

    @Override
    public long getKBSent() {
        // Statistics getters query the native side with the current cast id, which is 0 when no
        // cast is running.
        return mHMedia.getKBSent(mCastParams.castId);
    }

    @Override
    public long getCacheKB() {
        return mHMedia.getCacheKB(mCastParams.castId);
    }

    @Override
    public long getKBBitrate() {
        return mHMedia.getKBBitrate(mCastParams.castId);
    }

    @Override
    public long getTimeCast() {
        return mHMedia.getTimeCast(mCastParams.castId);
    }

    @Override
    public int isConnected() {
        return mHMedia.isConnected(mCastParams.castId);
    }

    @Override
    public String GetSdkVer() {
        return SDK_VERSION;
    }

    /**
     * Opens the camera that CastParams names and previews it on the renderer.
     */
    private boolean openCamera() {
        // Stopping first lets this reopen the camera with new settings, as switchCam does.
        mCamInterface.doStopCamera();
        // The preview starts only if the camera opened, and a failure at either step releases the
        // camera again.
        boolean opened = mCamInterface.doOpenCamera(mCastParams.cameraId)
                && mCamInterface.doStartPreview(mSurfaceView.getHolder(), mCastParams.width, mCastParams.height,
                mCastParams.frameRate, mCastParams.rotateDegree);
        if (!opened) {
            mCamInterface.doStopCamera();
        }
        // The flag and the message are updated on both success and failure, so the listener always
        // hears the outcome.
        RtmpConst.isPreviewing = opened;
        mHandler.sendEmptyMessage(opened ? RtmpConst.MSG_OPENCAMERA_SUCCESS : RtmpConst.MSG_OPENCAMERA_FAIL);
        return opened;
    }

}
