/*
 * Authenticates an account against a REST service, turns the reply into RTMP server addresses and
 * reports the outcome to an Android Handler. initAccount parses the credentials from a JSON string
 * and starts a worker thread, which calls tryAuthen. tryAuthen stores the credentials in static
 * fields, builds the request path and calls RestHttpGet. RestHttpGet puts getServerAddress in
 * front of that path, adds an authorization header built from the stored application id and key,
 * and returns the body of a 200 reply. tryAuthen fills RtmpConst.rtmpUrls from that body, and the
 * worker then posts a Message whose what field reports success, failure or no address.
 */
package rtc.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rtc.util.PropertiesUtil;
import rtc.util.RtmpConst;

public class HttpManager {
	private static final String TAG = "HttpManager";
	private static HttpManager instance = null;
	
	private static String  applicationId = "";
	private static String  applicationKey = "";	
	private static String  userId = "";
	private static String  userKey = "";
		
	private static String restApiVersion = PropertiesUtil.getInstance().getValue("RestapiVersion", "RTC/ws/1.0");
	/**
	 * restUserId and restUserKey are the literal path segments placed before the user id and the
	 * user key in the request path.
	 */
	private static String restUserId = PropertiesUtil.getInstance().getValue("userid", "UserId");
	private static String restUserKey = PropertiesUtil.getInstance().getValue("userkey", "UserKey");
	
	/**
	 * Seconds, used only for the plain-http client's socket and connect timeouts, so 10 gives
	 * 10000 ms.
	 */
	private int timeout = 10;
	
	/**
	 * tryAuthen stores these status codes in HttpResult; 9003 equals RTCException.E_HTTP.
	 */
	public static final int ERROR_RECEIVE_NULL = 9007;
	public static final int ERROR_HTTP_EXCEPTION = 9003;
	public static final String http_error = "网络异常";

	public static HttpManager getInstance(){
		if(null==instance){
			instance = new HttpManager();
		}
		return instance;
	}
	
	/**
	 * Static, so every instance and worker thread shares it; each initAccount call replaces it,
	 * and a worker reads it only when it sends its message.
	 */
	private static Handler mHandler;
	
	/**
	 * parameters must be a JSON object holding all four credential keys; a missing key makes
	 * getString throw, and the catch below reports MSG_AUTHEN_FAIL with the exception text on the
	 * calling thread.
	 */
	public void initAccount(final String parameters,Handler handler) {
		// Assigned before parsing so that the catch block can already report a parse failure.
		mHandler = handler;
		JSONObject jargs;
		try {
			jargs = new JSONObject(parameters);
			
			final String appId = jargs.getString(RtmpConst.kAppId);
			jargs.remove(RtmpConst.kAppId);
			final String appKey = jargs.getString(RtmpConst.kAppKey);
			jargs.remove(RtmpConst.kAppKey);
			final String usrId = jargs.getString(RtmpConst.kUsrId);
			jargs.remove(RtmpConst.kUsrId);
			final String usrKey = jargs.getString(RtmpConst.kUsrKey);
			jargs.remove(RtmpConst.kUsrKey);
			
			// The request runs on this new thread so the caller is not blocked; results come back
			// only through mHandler.
			new Thread(){
				@Override
				public void run() {
					super.run();
					HttpResult ret = tryAuthen(appId, appKey, usrId, usrKey);
					Log.i(TAG, "initAccount: tryAuth status="+ret.getStatus());
					Message msg = new Message();
					// Both statuses mean there was no usable reply: either an exception was thrown
					// or the body was empty, which includes any non-200 response.
					if (ret.getStatus()==HttpManager.ERROR_HTTP_EXCEPTION
							||ret.getStatus()==HttpManager.ERROR_RECEIVE_NULL) {
						msg.what = RtmpConst.MSG_CONNECT_FAIL;
						mHandler.sendMessage(msg);
					} else {
						String params = (String)ret.getObject();						
						if (params!=null&&!params.equals("")) {
							try {
								JSONObject jsonrsp = new JSONObject(params);
								String code = jsonrsp.getString("code");
								String reason = jsonrsp.getString("reason");
								Log.i(TAG, "initAccount: tryAuth code="+code + ", reason" + reason);
								
								// Code "0" means tryAuthen has just rebuilt RtmpConst.rtmpUrls
								// from serverInfolist; if no item had serverAddress the array is
								// empty and MSG_RTMPURL_NULL is sent instead.
								if(code.equals("0")){
									if (RtmpConst.rtmpUrls.length > 0) {
										RtmpConst.defaultRtmpUrl = RtmpConst.rtmpUrls[0];
										msg.what = RtmpConst.MSG_AUTHEN_SUCCESS;
										
										JSONObject jargs = new JSONObject();
										try {
											jargs.put(RtmpConst.kAuthenResult, reason);
											jargs.put(RtmpConst.kRtmpUrl, RtmpConst.defaultRtmpUrl);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// The success payload is a JSON string holding the
										// server's reason and the first address, which becomes the
										// default URL.
										msg.obj = jargs.toString();

										mHandler.sendMessage(msg);
									} else {
										msg.what = RtmpConst.MSG_RTMPURL_NULL;
										mHandler.sendMessage(msg);
									}
									
								} else {
									msg.what = RtmpConst.MSG_AUTHEN_FAIL;
									msg.obj = reason;
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
					}
				}
			}.start();
					
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = RtmpConst.MSG_AUTHEN_FAIL;
			msg.obj = e.getMessage();
			mHandler.sendMessage(msg);
		}
		
	}
	
	private HttpResult tryAuthen(String appId, String appKey, String usrId, String usrKey) {
		Log.i(TAG, "tryAuthen");
	
		// Stored before the request because RestHttpGet reads these statics for the header and for
		// masking the log.
		applicationId = appId;
		applicationKey = appKey;
		userId = usrId;
		userKey = usrKey;
		
		HttpResult httpResult = new HttpResult();
		try {
			// REST req method	
			String getUrl = applicationId + "/" + restUserId + "/" + userId + "/" + restUserKey + "/" + userKey + "/getLiveRTCAddress";
			
			String json_result = RestHttpGet(getUrl);	
			Log.i(TAG, "tryAuthen:" + json_result);	
			// A non-200 reply arrives here as an empty string, so it is reported as
			// ERROR_RECEIVE_NULL rather than as an exception.
			if (json_result == null || json_result.equals("")) {
				httpResult.setErrorMsg("接收为空");
				httpResult.setStatus(ERROR_RECEIVE_NULL);
				return httpResult;
			}
			
			httpResult.setObject(json_result); //将登录结果字符串设置到httpResult
			
			// response: {"code":..., "reason":..., "serverInfolist":[{"serverAddress":...}, ...]}
			
			JSONObject jsonrsp = new JSONObject(json_result);
			String code = jsonrsp.getString("code");
			String reason = jsonrsp.getString("reason");
			Log.i(TAG, "tryAuthen: code=" + code + ", reason=" + reason);
			if (code != null && code.equals("0")) {
				// parse serverAddress list
				JSONArray jsonArr = jsonrsp.getJSONArray("serverInfolist");
				// The first pass counts the items that have serverAddress so the array is sized
				// exactly; for example, three items where one lacks the key give an array of
				// length 2, which the second pass fills in order.
				int j = 0;
				for(int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonItem = jsonArr.getJSONObject(i);
					if (jsonItem.has("serverAddress")) {
						j++;
					}					
				}
				RtmpConst.rtmpUrls = new String[j];
				j = 0;
				for(int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonItem = jsonArr.getJSONObject(i);
					if (jsonItem.has("serverAddress")) {
						RtmpConst.rtmpUrls[j] = jsonItem.getString("serverAddress");
						j++;
					}
				}				
			}
		} catch(Exception e) {
			e.printStackTrace();
			// A thrown RTCException and a JSON parse error both end here; the object set above is
			// kept, but the status tells initAccount not to read it.
			httpResult.setStatus(ERROR_HTTP_EXCEPTION);
			httpResult.setErrorMsg(http_error);
		}
		
		return httpResult;
	}	
	
	/**
	 * Returns the body of a 200 response, or an empty string for any other status or a missing
	 * entity; every transport failure becomes an RTCException with code E_HTTP.
	 */
	private String RestHttpGet(String getUrl) throws RTCException {
		// Calling web service       
		String url = getServerAddress()+getUrl;

		// the url carries the user key, so it is masked in the log
		Log.i(TAG, "RestHttpGet url=" + (userKey.isEmpty() ? url : url.replace(userKey, "***")));
		// Prepare HTTP get
		HttpGet httpGet = new HttpGet(url);
		
		// For example, id A1 and key K1 give RTCAUTH,realm=AppServer,ApplicationId=A1,APP_Key=K1.
		String header = "RTCAUTH,realm=AppServer,ApplicationId=" + applicationId + ",APP_Key=" + applicationKey;
		String content = "jdoe";

		httpGet.setHeader("authorization",header); 
		httpGet.setHeader("protocoltype",content);
			   
	    HttpClient httpClient = null;
	    try {
	    	// new URL throws for a malformed address; like any other failure while building the
	    	// client, it becomes RTCException E_HTTP.
	    	URL tempUrl = new URL(url);
			Log.i(TAG, "RestHttpGet: tempUrl protocol: " + tempUrl.getProtocol());
			if (tempUrl.getProtocol().equals("https")) { // 创建https链接
	        	// getPort is -1 when the address has no explicit port.
	        	httpClient = DefaultHttpsClient.create(tempUrl.getPort(), null);
	        	
	        	// When bWapNetSupport is set, any configured proxy is replaced by NO_HOST so
	        	// requests go direct.
	        	if (RtmpConst.bWapNetSupport) {
		        	if (httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
		        		httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		        	}
		        	
		        	httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, ConnRouteParams.NO_HOST);
	        	}
	        } else {
	        	httpClient = new DefaultHttpClient();
	        	//设置超时
		        httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,timeout * 1000);
		        httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,timeout * 1000);
	        }
		} catch (Exception e) {
			throw new RTCException("httppost error", RTCException.E_HTTP);
		}

		HttpResponse httpResponse = null;
		String responseStr = "";  
			   
		// Making HTTP Request
		try {
			httpResponse = httpClient.execute(httpGet);
			// check response status code
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			Log.i(TAG, "RestHttpGet responseCode=" + responseCode);
			if (responseCode == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				if(entity!=null){
					responseStr = EntityUtils.toString(entity, "utf-8");
				}
				Log.i(TAG, "RestHttpGet "+ responseStr.length());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new RTCException("protocol error", RTCException.E_HTTP);
		} catch (IOException e) {
			// Writing exception to log
			e.printStackTrace();
			throw new RTCException("io error", RTCException.E_HTTP);
		} finally {
			  // A new client is built on each call, so abort and shutdown release its connection
			  // whether the request succeeded or threw.
			  httpGet.abort();
			  httpClient.getConnectionManager().shutdown();
			  httpClient = null;
		}
		Log.i(TAG, "->" + responseStr);
		return responseStr;
		
	}
	
	private String getServerAddress() {
		// Read on each call, so a changed property takes effect on the next request; the result
		// ends in a slash, ready for the application id to be appended.
		String addr = PropertiesUtil.getInstance().getValue("Resthostname", "https://rest.service.example:442");	
		Log.i(TAG, "getServerAddress: addr:"+addr);

		// http://{hs_address}/{restapiversion}/ApplicationID/
		String url = addr + "/" + restApiVersion+"/"+"ApplicationID"+"/";
		
		return url;
	}

}
