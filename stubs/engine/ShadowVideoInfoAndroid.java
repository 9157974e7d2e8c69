/*
 * Part of the native media engine's stand-in (see ShadowHMedia): the engine's side of
 * VideoInfoAndroid.ProvideOsBuildInfo, which keeps the last device info it received.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.videoengine.VideoInfoAndroid;

@Implements(VideoInfoAndroid.class)
public class ShadowVideoInfoAndroid {

    public static String manufacturer;
    public static int manufacturerLength;
    public static String model;
    public static int modelLength;
    public static long context;

    @Implementation
    protected void ProvideOsBuildInfo(String mManufacturerName, int length1, String mDeviceName, int length2, long context) {
        manufacturer = mManufacturerName;
        manufacturerLength = length1;
        model = mDeviceName;
        modelLength = length2;
        ShadowVideoInfoAndroid.context = context;
    }

}
