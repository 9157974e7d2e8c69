/*
 * Wraps an Android MediaCodec H.264 ("video/avc") decoder whose decoded output is passed back to
 * native code through the opaque native_codec handle. The constructor picks a decoder, configures
 * it for the given size with no output surface, and starts it, so decode can be called as soon as
 * construction returns. Each decode call queues one encoded buffer and then drains whatever output
 * is ready. Each decoded frame is copied out and passed to mediaCodecframeDecoded, and format
 * changes are reported through mediaCodecAvcParametersSets. close must come last, since it stops
 * and releases the codec that decode uses.
 */
package org.webrtc.videoengine;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecAvcDecoder {

	private static final String TAG = "MediaCodecAvcDecoder";
	private MediaCodec mediaCodec;
	private int width;
	private int height;
	/**
	 * Opaque handle passed unchanged to both native callbacks so the native side can find its own
	 * context.
	 */
	private final long native_codec;

	public MediaCodecAvcDecoder(int w, int h, long native_codec) throws IOException {
		Log.d(TAG,"create w="+w+" h="+h);
		this.native_codec = native_codec;
		final String codecName = "OMX.Exynos.avc.dec";
		final String MIME_TYPE = "video/avc";
		this.width = w;
		this.height = h;

		// Logs every codec on the device, then repeats the scan to choose one.
		int numCodecs = MediaCodecList.getCodecCount();
		MediaCodecInfo codecInfo = null;
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			Log.d(TAG,info.getName());
		}

		// Search for a decoder capable of handling MIME_TYPE
		for (int i = 0; i < numCodecs && codecInfo == null; i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (info.isEncoder()) {
				continue;
			}
			boolean match = false;
			String[] types = info.getSupportedTypes();
			for (int j = 0; j < types.length && !match; j++) {
				if (types[j].equals(MIME_TYPE)) {
					match = true;
				}
			}
			if (!match){
				continue;
			}
			codecInfo = info;
		}
		Log.d(TAG, "Found " + codecInfo.getName() + " supporting " + MIME_TYPE);
		// When the found codec's name equals codecName, a different fixed name is passed to
		// createByCodecName instead.
		if (codecName.equals(codecInfo.getName())){
			mediaCodec = MediaCodec.createByCodecName("OMX.Exynos.AVC.Decoder");
			Log.d(TAG, "set MediaCodec " + "OMX.Exynos.AVC.Decoder" + " supporting " + MIME_TYPE);
		}else{
			mediaCodec = MediaCodec.createByCodecName(codecInfo.getName());
			Log.d(TAG, "set MediaCodec " + codecInfo.getName() + " supporting " + MIME_TYPE);
		}
		
		MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
		 
		// A null surface makes the decoder write frames into its output ByteBuffers, which decode
		// copies out.
		mediaCodec.configure(mediaFormat, null, null, 0);
		mediaCodec.start();
	}

	public void close() throws IOException {
		Log.d(TAG,"close");
		try {
			if(mediaCodec != null) {
				mediaCodec.stop();
				mediaCodec.release();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that queueing input and draining output for one call are never interleaved
	 * with another caller. It returns false when a Throwable is caught, for example when the
	 * encoded buffer does not fit the input slot or the codec is closed.
	 */
	public synchronized boolean decode(byte[] data) {
		Log.d(TAG,"decode "+data.length);
		try {

			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            // A timeout of -1 blocks until an input slot is free. A negative index skips queueing,
            // and the method still tries to drain output.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            Log.d(TAG,"inputBufferIndex="+inputBufferIndex);
            if (inputBufferIndex >= 0) {
                // fill inputBuffers[inputBufferIndex] with valid data
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data);
                // Every buffer is queued with presentation time 0 and no flags.
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, 0);
            }
            
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long TIMEOUT_USEC=10000;
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, TIMEOUT_USEC);
            Log.d(TAG,"outputBufferIndex="+outputBufferIndex);
            // The loop repeats only while the last dequeue gave a buffer index. Any status code,
            // including buffers-changed or format-changed, is handled once and then ends this
            // call.
            do {
                if (outputBufferIndex >= 0) {
                    // outputBuffer is ready to be processed or rendered.
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    // Position and limit restrict the copy to the valid region. For example,
                    // offset 0 and size 1000 copy exactly bytes 0 to 999.
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset+info.size);
                    byte[] outData = new byte[info.size];
                	outputBuffer.get(outData);
                	// hand the decoded frame to the native side
                	mediaCodecframeDecoded(outData,outData.length,native_codec);
                    // Releasing before the next dequeue returns the buffer to the codec. Passing
                    // false means nothing is rendered.
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, TIMEOUT_USEC);
                    Log.d(TAG,"outputBufferIndex="+outputBufferIndex);
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = mediaCodec.getOutputBuffers();
                    Log.d(TAG, "decoder output buffers changed");
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Subsequent data will conform to new format.
                    MediaFormat format = mediaCodec.getOutputFormat();
                    // The new dimensions replace the constructor's width and height and are
                    // forwarded to native code.
                    width = format.getInteger(MediaFormat.KEY_WIDTH);
                    height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    Log.d(TAG, "decoder output format changed: " + format);
                    mediaCodecAvcParametersSets(width,height,native_codec);
                } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.d(TAG, "no output from decoder available");
                } else if (outputBufferIndex < 0) {
                    Log.d(TAG, "unexpected result from decoder.dequeueOutputBuffer: " + outputBufferIndex);
                }
              
			} while(outputBufferIndex>=0);


		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}

		return true;
	}
	
	public static native void mediaCodecframeDecoded(byte [] data,int size,long nativeCodecContext);
	
	public static native void mediaCodecAvcParametersSets(int width,int height,long nativeCodecContext);

}
