/*
 * Declares the live-streaming controls: initialize with a listener, log in, create a renderer,
 * preview the camera, then start, pause or stop casting to an RTMP URL. It also covers camera and
 * microphone controls, snapshots and transfer statistics.
 */
package rtc.live.rtmp.iface;

import android.content.Context;
import android.view.SurfaceView;

public interface RTCLiveRtmp
{
	void initialize(Context context,RTCLiveRtmpListener listener);

	void loginRTCCloud(String appId, String appKey, String usrId, String usrKey);
	
	SurfaceView CreateRenderer(Context context);
	
	void startPreview(int cameraId, int videoCodec, int width, int height, int frameRate, int rotateDegree);
	
	int stopPreview();

	int startCast(String rtmpUrl);

	int pauseCast(boolean ispause);
	
	int stopCast();

	int switchCam();

	int rotateCam();

	void takePic();

	int muteMic(boolean ismute);
	
	long getKBSent();
	
	long getCacheKB();
	
	long getKBBitrate();

	long getTimeCast();
	
	int isConnected();
	
	String GetSdkVer();
}
