/*
 * Holds one byte buffer together with its timestamp in microseconds.
 */
package org.webrtc.videoengine;

import java.nio.ByteBuffer;

class Frame {

	public ByteBuffer mBuffer;
	public long       mTimeStampUs;

	Frame(ByteBuffer buffer, long timeStampUs) {
		mBuffer      = buffer;
		mTimeStampUs = timeStampUs;
	}

}
