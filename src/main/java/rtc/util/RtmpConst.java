/*
 * Holds the JSON keys, handler message codes and mutable global flags shared by the login,
 * streaming and camera code.
 */
package rtc.util;

public class RtmpConst {

    private static RtmpConst instance = null;

    /**
     * Created on the first call; only the package-private handshake fields need an instance,
     * because everything else is static.
     */
    public static RtmpConst getInstance() {
        if (instance == null) {
            instance = new RtmpConst();
        }
        return instance;
    }

    // constant for handshake
    int HANDSHAKE_CLEAR_PASSWORD = 2;
    int HANDSHAKE_CHALLENGE = 3;

    public static boolean bWapNetSupport = true;

    public static final String kAppId = "app_id";
    public static final String kAppKey = "app_key";
    public static final String kUsrId = "user_id";
    public static final String kUsrKey = "user_key";

    public static final String kAuthenResult = "authen_result";
    public static final String kRtmpUrl = "rtmp_url";

    /**
     * Login outcomes use 1000x codes and camera and picture outcomes use 2000x codes. Each must
     * stay distinct, because a single handler switch dispatches them.
     */
    public static final int MSG_CONNECT_FAIL = 10001;
    public static final int MSG_AUTHEN_SUCCESS = 10002;
    public static final int MSG_AUTHEN_FAIL = 10003;
    public static final int MSG_RTMPURL_NULL = 10004;

    public static final int MSG_LOGIN_SUCCESS = 20001;
    public static final int MSG_LOGIN_FAIL = 20002;

    public static final int MSG_OPENCAMERA_SUCCESS = 20003;
    public static final int MSG_OPENCAMERA_FAIL = 20004;

    public static final int MSG_TAKEPIC_SUCCESS = 20005;
    public static final int MSG_TAKEPIC_FAIL = 20006;
    public static final int MSG_TAKEPIC_NOTREADY = 20007;

    /**
     * Set by the streaming implementation. The preview flag gates camera switching, rotation and
     * pictures, and the other three follow a successful cast, pause and mute.
     */
    public static boolean isPreviewing = false;
    public static boolean isCasting = false;
    public static boolean isPausing = false;
    public static boolean isMuting = false;
    /**
     * Passed with every onTakePic result.
     */
    public static String picSavePath;
    public static String[] rtmpUrls;
    public static String defaultRtmpUrl;

}
