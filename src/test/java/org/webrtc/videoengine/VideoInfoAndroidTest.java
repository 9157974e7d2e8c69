package org.webrtc.videoengine;

import static org.junit.Assert.assertEquals;

import engine.ShadowVideoInfoAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoAndroidTest {

    private static VideoInfoAndroid device(String manufacturer, String model) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        return VideoInfoAndroid.CreateVideoInfoAndroid(7);
    }

    @Test
    public void deviceInfoReachesTheEngineWithItsHandleUntilDeleted() {
        // Both names are padded with spaces. The expected lengths are 9 for "FiberHome" and 6 for
        // "HG680U", so the lengths sent must be those of the trimmed strings.
        VideoInfoAndroid info = device(" FiberHome ", "HG680U ");
        info.getDeviceInfo();
        assertEquals("FiberHome", ShadowVideoInfoAndroid.manufacturer);
        assertEquals(9, ShadowVideoInfoAndroid.manufacturerLength);
        assertEquals("HG680U", ShadowVideoInfoAndroid.model);
        assertEquals(6, ShadowVideoInfoAndroid.modelLength);
        assertEquals(7, ShadowVideoInfoAndroid.context);

        VideoInfoAndroid.DeleteVideoInfoAndroid(info);
        info.getDeviceInfo();
        // After DeleteVideoInfoAndroid the same instance still reports, but with handle 0 instead
        // of 7.
        assertEquals(0, ShadowVideoInfoAndroid.context);
    }

    @Test
    public void aTableRowGivesHardwareCodecAnd4CIF() {
        VideoInfoAndroid info = device("unknown", "m9");
        assertEquals(1, info.isHWCodecSupported());
        assertEquals(1, info.is4CIFSupported());
    }

    @Test
    public void aListedManufacturerGivesHardwareCodecButNot4CIFByItself() {
        // no CPU frequency can be read here, so the fallback of 4CIF says no
        VideoInfoAndroid info = device("Xiaomi", "Redmi Note");
        assertEquals(1, info.isHWCodecSupported());
        assertEquals(0, info.getCpuFrequence());
        assertEquals(0, info.is4CIFSupported());
    }

    @Test
    public void anUnlistedDeviceHasNeither() {
        VideoInfoAndroid info = device("Google", "Pixel 8");
        assertEquals(0, info.isHWCodecSupported());
        assertEquals(0, info.is4CIFSupported());
    }

}
