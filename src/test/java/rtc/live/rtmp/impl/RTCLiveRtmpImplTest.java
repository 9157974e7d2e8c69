package rtc.live.rtmp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.net.URL;

import jni.media.CameraInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import rest.RestServer;
import rtc.http.HttpManager;
import rtc.live.rtmp.iface.RTCLiveRtmp;
import rtc.util.PropertiesUtil;
import rtc.util.RtmpConst;

@RunWith(RobolectricTestRunner.class)
public class RTCLiveRtmpImplTest {

    private static final String RTMP_URL = "rtmp://localhost/live/stream1";
    /** One NV21 frame of 640x480: 450 KB. */
    private static final byte[] FRAME = new byte[640 * 480 * 3 / 2];

    private static class Listener extends RTCLiveRtmpLisImpl {
        /**
         * These are Boolean objects so that null can mean the callback never ran, which the login
         * loop and the asserts tell apart from false.
         */
        Boolean login, preview, pic;
        String loginInfo, picPath;

        @Override
        public void onLogin(boolean bSuccess, String msg) {
            login = bSuccess;
            loginInfo = msg;
        }

        @Override
        public void onPreview(boolean bSuccess, String msg) {
            preview = bSuccess;
        }

        @Override
        public void onTakePic(boolean bSuccess, String msg) {
            pic = bSuccess;
            picPath = msg;
        }
    }

    private final Listener listener = new Listener();
    private final RTCLiveRtmp rtmp = new RTCLiveRtmpImpl();

    @Before
    public void setUp() {
        rtmp.initialize(RuntimeEnvironment.getApplication(), listener);
    }

    @After
    public void tearDown() {
        // Called after every test, including those that never started a cast or preview; the
        // return codes are ignored.
        rtmp.stopCast();
        rtmp.stopPreview();
    }

    /**
     * With serverRunning false nothing listens on the port, so the request fails and the message
     * is HttpManager.http_error.
     */
    private void login(String appKey, boolean serverRunning) throws Exception {
        RestServer server = new RestServer();
        server.addAccount("app1", "key1", "user1", "secret1", RTMP_URL);
        if (serverRunning) {
            server.start(new URL(PropertiesUtil.getInstance().getValue("Resthostname", "")).getPort());
        }
        try {
            rtmp.loginRTCCloud("app1", appKey, "user1", "secret1");
            // Waits at most 400 × 50 ms, about 20 seconds, for onLogin. Idling the main looper
            // runs callbacks posted to it.
            for (int i = 0; i < 400 && listener.login == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            if (serverRunning) {
                server.stop();
            }
        }
    }

    private Camera startPreview() {
        rtmp.CreateRenderer(RuntimeEnvironment.getApplication());
        rtmp.startPreview(Camera.CameraInfo.CAMERA_FACING_BACK, 0, 640, 480, 15, 90);
        // Runs the preview work posted to the main looper, so listener.preview and the camera
        // field are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return camera();
    }

    private static Camera camera() {
        // Reads the singleton's private camera field again on every call; after switchCam it holds
        // a different camera, which is why the test calls it again.
        return ReflectionHelpers.getField(CameraInterface.getInstance(), "mCamera");
    }

    @Test
    public void loginHandsOverTheAccountsRtmpAddress() throws Exception {
        login("key1", true);
        assertEquals(Boolean.TRUE, listener.login);
        assertEquals(RTMP_URL, listener.loginInfo);
    }

    @Test
    public void loginWithAWrongKeyGivesTheServicesReason() throws Exception {
        login("wrong", true);
        assertEquals(Boolean.FALSE, listener.login);
        assertEquals("authentication failed", listener.loginInfo);
    }

    @Test
    public void loginWithNoServiceAnsweringFails() throws Exception {
        login("key1", false);
        assertEquals(Boolean.FALSE, listener.login);
        assertEquals(HttpManager.http_error, listener.loginInfo);
    }

    @Test
    public void previewOpensTheCameraAndStopReleasesIt() {
        Camera camera = startPreview();
        assertEquals(Boolean.TRUE, listener.preview);
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(RtmpConst.isPreviewing);

        assertEquals(0, rtmp.stopPreview());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(RtmpConst.isPreviewing);
    }

    @Test
    public void switchAndRotateTheCamera() {
        // Rotating before any preview gives -1.
        assertEquals(-1, rtmp.rotateCam());
        Camera back = startPreview();

        assertEquals(0, rtmp.switchCam());
        assertTrue(shadowOf(back).isReleased());
        // Switching releases the back camera and reopens the front one, whose id is 1.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());

        assertEquals(0, rtmp.rotateCam());
        // startPreview set 90 degrees, and one rotateCam gives 180.
        assertEquals(180, shadowOf(camera()).getDisplayOrientation());
    }

    @Test
    public void takePicWritesAJpegAndHandsOverItsPath() {
        startPreview();
        rtmp.takePic();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, listener.pic);
        File picture = new File(listener.picPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VVLive/image"), picture.getParentFile());
        assertTrue(picture.length() > 0);
    }

    @Test
    public void takePicWithoutPreviewIsNotReady() {
        rtmp.takePic();
        shadowOf(Looper.getMainLooper()).idle();
        // With no preview started, the picture fails and onTakePic reports false.
        assertEquals(Boolean.FALSE, listener.pic);
    }

    @Test
    public void castSendsTheFramesExceptWhilePaused() {
        Camera camera = startPreview();
        assertEquals(0, rtmp.startCast(RTMP_URL));
        assertTrue(RtmpConst.isCasting);
        shadowOf(camera).invokePreviewCallback(FRAME);
        shadowOf(camera).invokePreviewCallback(FRAME);
        // Two frames of 460800 bytes make 921600 bytes; divided by 1024 that is 900 KB.
        assertEquals(900, rtmp.getKBSent());

        assertEquals(0, rtmp.pauseCast(true));
        assertTrue(RtmpConst.isPausing);
        shadowOf(camera).invokePreviewCallback(FRAME);
        assertEquals(900, rtmp.getKBSent());

        // Muting touches only the microphone, so the next unpaused frame still counts: 900 + 450 =
        // 1350 KB.
        assertEquals(0, rtmp.muteMic(true));
        assertTrue(RtmpConst.isMuting);
        assertEquals(0, rtmp.pauseCast(false));
        shadowOf(camera).invokePreviewCallback(FRAME);
        assertEquals(1350, rtmp.getKBSent());

        assertEquals(0, rtmp.stopCast());
        assertFalse(RtmpConst.isCasting);
    }

    @Test
    public void figuresFollowTheCastAndEndWithIt() {
        Camera camera = startPreview();
        rtmp.startCast(RTMP_URL);
        shadowOf(camera).invokePreviewCallback(FRAME);
        // Moves Robolectric's clock on by 3 seconds without waiting in real time.
        SystemClock.sleep(3000);
        assertEquals(1, rtmp.isConnected());
        assertEquals(3, rtmp.getTimeCast());
        // One 450 KB frame over 3 seconds gives 450 * 8 / 3 = 1200 kbit/s.
        assertEquals(450 * 8 / 3, rtmp.getKBBitrate());
        assertEquals(0, rtmp.getCacheKB());

        rtmp.stopCast();
        assertEquals(0, rtmp.isConnected());
        assertEquals(0, rtmp.getKBSent());
        assertEquals(0, rtmp.getTimeCast());
        assertEquals("1.0.0", rtmp.GetSdkVer());
    }

}
