/*
 * Stand-in for the native media engine that HMedia loads, which is not rebuilt here: Robolectric
 * shadows of HMedia's native methods (and its static block, so no library is loaded). It keeps each
 * cast's address, start time and paused flag, and counts the bytes of the frames that
 * VideoCaptureAndroid hands it (none while paused). Nothing is published: a cast is connected while
 * it runs, each frame counts as sent when it arrives, so no KB wait in the cache, and the bitrate is
 * the kilobits sent over the seconds since start. An address that is not rtmp:// starts no cast.
 */
package engine;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import jni.media.HMedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HMedia.class)
public class ShadowHMedia {

    private static class Cast {
        final String rtmpUrl;
        final long startMs = SystemClock.elapsedRealtime();
        boolean paused = false;
        long bytesSent = 0;

        Cast(String rtmpUrl) {
            this.rtmpUrl = rtmpUrl;
        }
    }

    private static final Map<Long, Cast> casts = new HashMap<>();
    private static long lastCastId = 0;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The engine's side of VideoCaptureAndroid.ProvideCameraFrame. */
    static synchronized void frameReceived(long castId, int length) {
        Cast cast = casts.get(castId);
        if (cast != null && !cast.paused) {
            cast.bytesSent += length;
        }
    }

    @Implementation
    protected synchronized long startCast(String rtmpUrl, int width, int height, int frameRate, int videoCodec, int onlyAudio) {
        if (rtmpUrl == null || !rtmpUrl.startsWith("rtmp://")) {
            return 0;
        }
        casts.put(++lastCastId, new Cast(rtmpUrl));
        return lastCastId;
    }

    @Implementation
    protected synchronized int pauseCast(long castId, boolean pause) {
        Cast cast = casts.get(castId);
        if (cast == null) {
            return -1;
        }
        cast.paused = pause;
        return 0;
    }

    @Implementation
    protected synchronized int muteMic(long castId, boolean mute) {
        // no audio is captured here, so muting only needs a running cast
        return casts.containsKey(castId) ? 0 : -1;
    }

    @Implementation
    protected synchronized int stopCast(long castId) {
        return casts.remove(castId) == null ? -1 : 0;
    }

    @Implementation
    protected synchronized long getKBSent(long castId) {
        Cast cast = casts.get(castId);
        return cast == null ? 0 : cast.bytesSent / 1024;
    }

    @Implementation
    protected long getCacheKB(long castId) {
        return 0;
    }

    @Implementation
    protected synchronized long getKBBitrate(long castId) {
        long seconds = getTimeCast(castId);
        return seconds == 0 ? 0 : getKBSent(castId) * 8 / seconds;
    }

    @Implementation
    protected synchronized long getTimeCast(long castId) {
        Cast cast = casts.get(castId);
        return cast == null ? 0 : (SystemClock.elapsedRealtime() - cast.startMs) / 1000;
    }

    @Implementation
    protected synchronized int isConnected(long castId) {
        return casts.containsKey(castId) ? 1 : 0;
    }

}
