/*
 * Part of the native media engine's stand-in (see ShadowHMedia): the engine's side of
 * MediaCodecAvcDecoder's callbacks, which keeps what it receives.
 */
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.videoengine.MediaCodecAvcDecoder;

@Implements(MediaCodecAvcDecoder.class)
public class ShadowMediaCodecAvcDecoder {

    /** Each decoded frame, with the handle it came with. */
    public static final List<byte[]> frames = new ArrayList<>();
    public static final List<Long> frameContexts = new ArrayList<>();
    /** Each format change as width, height and handle. */
    public static final List<long[]> parameterSets = new ArrayList<>();

    @Implementation
    protected static void mediaCodecframeDecoded(byte[] data, int size, long nativeCodecContext) {
        frames.add(Arrays.copyOf(data, size));
        frameContexts.add(nativeCodecContext);
    }

    @Implementation
    protected static void mediaCodecAvcParametersSets(int width, int height, long nativeCodecContext) {
        parameterSets.add(new long[] {width, height, nativeCodecContext});
    }

}
