package org.webrtc.videoengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import engine.ShadowMediaCodecAvcDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class MediaCodecAvcDecoderTest {

    /**
     * An arbitrary handle; the asserts only check that it reaches the engine unchanged.
     */
    private static final long NATIVE_CODEC = 42;

    @Test
    public void decodedBuffersReachTheEngineAfterOneFormatChange() throws Exception {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 320, 240))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        // the device's decoder: each output byte is its input byte doubled
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> {
            while (in.hasRemaining()) {
                out.put((byte) (in.get() * 2));
            }
        }));
        ShadowMediaCodecAvcDecoder.frames.clear();
        ShadowMediaCodecAvcDecoder.parameterSets.clear();

        MediaCodecAvcDecoder decoder = new MediaCodecAvcDecoder(320, 240, NATIVE_CODEC);
        for (byte i = 1; i <= 3; i++) {
            decoder.decode(new byte[] {i, i, i});
        }
        decoder.close();

        assertEquals(1, ShadowMediaCodecAvcDecoder.parameterSets.size());
        // Width, height and handle are stored together in one long array, so a single comparison
        // checks all three.
        assertArrayEquals(new long[] {320, 240, NATIVE_CODEC}, ShadowMediaCodecAvcDecoder.parameterSets.get(0));
        assertEquals(3, ShadowMediaCodecAvcDecoder.frames.size());
        for (int i = 0; i < 3; i++) {
            // Mirrors the decoder: input byte i + 1 doubled, so i = 0 expects 2 and i = 2 expects
            // 6.
            byte decoded = (byte) ((i + 1) * 2);
            assertArrayEquals(new byte[] {decoded, decoded, decoded}, ShadowMediaCodecAvcDecoder.frames.get(i));
            assertEquals(NATIVE_CODEC, (long) ShadowMediaCodecAvcDecoder.frameContexts.get(i));
        }
    }

}
