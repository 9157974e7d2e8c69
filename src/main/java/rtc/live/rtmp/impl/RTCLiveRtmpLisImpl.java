/*
 * Listener whose preview, login and picture callbacks ignore their results, for callers that need
 * no reaction.
 */
package rtc.live.rtmp.impl;

import rtc.live.rtmp.iface.RTCLiveRtmpListener;

public class RTCLiveRtmpLisImpl implements RTCLiveRtmpListener {

    @Override
    public void onPreview(boolean bSuccess, String msg) {

    }

    @Override
    public void onLogin(boolean bSuccess, String msg) {

    }

    @Override
    public void onTakePic(boolean bSuccess, String msg) {

    }

}
