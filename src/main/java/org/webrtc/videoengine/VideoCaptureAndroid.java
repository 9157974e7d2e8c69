/*
 * Receives the camera's preview frames while a cast runs and hands each one, with its timestamp in
 * milliseconds, to the native media engine's cast that the handle names.
 */
package org.webrtc.videoengine;

import android.hardware.Camera;
import android.os.SystemClock;

public class VideoCaptureAndroid implements Camera.PreviewCallback {

	private final long native_capturer;

	public VideoCaptureAndroid(long native_capturer) {
		this.native_capturer = native_capturer;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		ProvideCameraFrame(data, data.length, SystemClock.elapsedRealtime(), native_capturer);
	}

	native void ProvideCameraFrame(byte[] data, int length, long timeStamp, long context);

}
