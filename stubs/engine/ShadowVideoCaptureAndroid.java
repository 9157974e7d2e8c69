/*
 * Part of the native media engine's stand-in (see ShadowHMedia): the engine's side of the camera
 * frames that VideoCaptureAndroid hands it.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.videoengine.VideoCaptureAndroid;

@Implements(VideoCaptureAndroid.class)
public class ShadowVideoCaptureAndroid {

    @Implementation
    protected void ProvideCameraFrame(byte[] data, int length, long timeStamp, long context) {
        ShadowHMedia.frameReceived(context, length);
    }

}
