package jni.media;

/**
 * JNI binding to the native media engine, which captures audio, encodes the frames that
 * VideoCaptureAndroid hands it and publishes them to an RTMP address. Each cast is known by the
 * handle that startCast returns; 0 means that no cast could be started.
 */
public class HMedia {

    static {
        System.loadLibrary("hmedia");
    }

    private static HMedia instance = null;

    public static HMedia getInstance() {
        if (instance == null) {
            instance = new HMedia();
        }
        return instance;
    }

    public native long startCast(String rtmpUrl, int width, int height, int frameRate, int videoCodec, int onlyAudio);

    public native int pauseCast(long castId, boolean pause);

    public native int muteMic(long castId, boolean mute);

    public native int stopCast(long castId);

    public native long getKBSent(long castId);

    public native long getCacheKB(long castId);

    public native long getKBBitrate(long castId);

    public native long getTimeCast(long castId);

    public native int isConnected(long castId);

}
