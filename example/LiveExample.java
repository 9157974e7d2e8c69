/*
 * Plays an app's part with the SDK, under Robolectric with the stand-ins in stubs/: login against
 * the REST stand-in, preview, a cast fed with camera frames, a picture, and each result printed.
 * It asserts nothing. Run: mvn -B test -Dtest=LiveExample
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;

import java.net.URL;

import jni.media.CameraInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import rest.RestServer;
import rtc.live.rtmp.iface.RTCLiveRtmp;
import rtc.live.rtmp.impl.RTCLiveRtmpImpl;
import rtc.live.rtmp.impl.RTCLiveRtmpLisImpl;
import rtc.util.PropertiesUtil;

@RunWith(RobolectricTestRunner.class)
public class LiveExample {

    /**
     * Stays null until onLogin runs, which is what ends the polling loop below. A failed login
     * stores "" instead, so the loop also ends on failure and startCast is then given an empty
     * address.
     */
    private String rtmpUrl;

    @Test
    public void run() throws Exception {
        RestServer service = new RestServer();
        service.addAccount("demoApp", "demoKey", "alice", "aliceKey", "rtmp://localhost/live/alice");
        service.start(new URL(PropertiesUtil.getInstance().getValue("Resthostname", "")).getPort());

        Application app = RuntimeEnvironment.getApplication();
        RTCLiveRtmp rtmp = new RTCLiveRtmpImpl();
        rtmp.initialize(app, new RTCLiveRtmpLisImpl() {
            @Override
            public void onLogin(boolean bSuccess, String msg) {
                System.out.println("onLogin " + bSuccess + " " + msg);
                rtmpUrl = bSuccess ? msg : "";
            }

            @Override
            public void onPreview(boolean bSuccess, String msg) {
                System.out.println("onPreview " + bSuccess + " " + msg);
            }

            @Override
            public void onTakePic(boolean bSuccess, String msg) {
                System.out.println("onTakePic " + bSuccess + " " + msg);
            }
        });
        rtmp.loginRTCCloud("demoApp", "demoKey", "alice", "aliceKey");
        // Polls at most 400 times at 50 ms, about 20 seconds in all. Thread.sleep waits in real
        // time because the reply comes over a real socket. Idling the main looper each round runs
        // whatever callbacks have been posted to it.
        for (int i = 0; i < 400 && rtmpUrl == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopped once login has been answered or has timed out; nothing after this line uses the
        // REST service.
        service.stop();

        rtmp.CreateRenderer(app);
        rtmp.startPreview(Camera.CameraInfo.CAMERA_FACING_BACK, 0, 640, 480, 15, 90);
        // Runs the work posted to the main looper by startPreview, so the camera is open before
        // its field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the camera's stand-in delivers the preview frames
        Camera camera = ReflectionHelpers.getField(CameraInterface.getInstance(), "mCamera");
        byte[] frame = new byte[640 * 480 * 3 / 2];

        System.out.println("startCast " + rtmp.startCast(rtmpUrl));
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            SystemClock.sleep(1000);
        }
        System.out.println("KB sent " + rtmp.getKBSent() + ", cache KB " + rtmp.getCacheKB() + ", kbit/s "
                + rtmp.getKBBitrate() + ", seconds " + rtmp.getTimeCast() + ", connected " + rtmp.isConnected());

        rtmp.takePic();
        // Idling delivers the picture callback, so onTakePic prints before the cast is paused.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("pauseCast " + rtmp.pauseCast(true));
        shadowOf(camera).invokePreviewCallback(frame);
        System.out.println("KB sent while paused " + rtmp.getKBSent());
        System.out.println("pauseCast " + rtmp.pauseCast(false));
        System.out.println("muteMic " + rtmp.muteMic(true));
        System.out.println("switchCam " + rtmp.switchCam());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("rotateCam " + rtmp.rotateCam());
        System.out.println("stopCast " + rtmp.stopCast() + ", connected " + rtmp.isConnected());
        System.out.println("stopPreview " + rtmp.stopPreview());
        System.out.println("GetSdkVer " + rtmp.GetSdkVer());
    }

}
