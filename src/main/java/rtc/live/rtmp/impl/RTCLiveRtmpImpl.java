package rtc.live.rtmp.impl;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import jni.media.HMedia;

import org.webrtc.videoengine.VideoCaptureAndroid;

import rtc.live.rtmp.iface.RTCLiveRtmp;
import rtc.live.rtmp.iface.RTCLiveRtmpListener;

import unnamed.CameraInterface;

/**
 * Built with unresolved references to CameraInterface, so every entry point
 * of this class throws an Error.
 */
public class RTCLiveRtmpImpl implements RTCLiveRtmp {

    private static final String TAG = "RTCLiveRtmpImpl";

    private static RTCLiveRtmpImpl mRtcLiveRtmp = null;
    private static HMedia mHMedia = null;
    private static VideoCaptureAndroid mCaptureAndroid = null;
    private static Context mContext = null;
    private static CameraInterface mCamIntface = null;
    private static SurfaceView mSurfaceView = null;
    private static CastParams mCastParams;
    private static RTCLiveRtmpListener mListener = null;
    private Handler mHandler = null;

    public RTCLiveRtmpImpl() {
        throw new Error("Unresolved compilation problems: \n\tThe import jni.media.CameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tType mismatch: cannot convert from long to int\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n");
    }

    /**
     * 推流参数
     */
    private class CastParams {

        int castId;
        int cameraId;
        int frameRate;
        int width;
        int height;
        int rotateDegree;
        int videoCodec;
        int onlyAudio;

        public CastParams() {
            throw new Error("Unresolved compilation problems: \n\tThe import jni.media.CameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tType mismatch: cannot convert from long to int\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n");
        }

    }

    @Override
    public void initialize(Context context, RTCLiveRtmpListener listener) {
        throw new Error("Unresolved compilation problems: \n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n");
    }

    @Override
    public void loginRTCCloud(String appId, String appKey, String userId,
                              String userKey) {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public SurfaceView CreateRenderer(Context context) {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public void startPreview(int cameraId, int videoCodec, int width, int height, int frameRate, int rotateDegree) {
        throw new Error("Unresolved compilation problems: \n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n");
    }

    @Override
    public int stopPreview() {
        throw new Error("Unresolved compilation problem: \n\tCameraInterface cannot be resolved to a type\n");
    }

    @Override
    public int startCast(String rtmpUrl) {
        throw new Error("Unresolved compilation problems: \n\tCameraInterface cannot be resolved to a type\n\tType mismatch: cannot convert from long to int\n");
    }

    @Override
    public int pauseCast(boolean pause) {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public int stopCast() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public int switchCam() {
        throw new Error("Unresolved compilation problems: \n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n");
    }

    @Override
    public int rotateCam() {
        throw new Error("Unresolved compilation problems: \n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved to a type\n\tCameraInterface cannot be resolved\n\tCameraInterface cannot be resolved to a type\n");
    }

    @Override
    public void takePic() {
        throw new Error("Unresolved compilation problem: \n\tCameraInterface cannot be resolved to a type\n");
    }

    @Override
    public int muteMic(boolean disable) {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public long getKBSent() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public long getCacheKB() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public long getKBBitrate() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public long getTimeCast() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public int isConnected() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public String GetSdkVer() {
        throw new Error("Unresolved compilation problem: \n");
    }

}
