/*
 * Callbacks reporting login, preview and snapshot results, each with a success flag and text.
 */
package rtc.live.rtmp.iface;

public interface RTCLiveRtmpListener {
	void onLogin(boolean result, String errorInfo);

	void onPreview(boolean result, String errorinfo);

	void onTakePic(boolean result, String path);
}
