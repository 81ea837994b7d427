/*
 * Fetches an authorization code synchronously. It posts a signed request and then blocks the
 * calling thread on lock until AuthCallback reports completion or error through notifyDone. The
 * response parser stores the code in a field that fetchAuthCode returns after waking. If the
 * request failed or the reply had no success code, that field keeps its earlier value, which is
 * null on a fresh instance.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CachingHttpTask;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 同步获取授权码
 */
public class AuthCodeFetcher {
	
	TokenListener listener ;
	CachingHttpTask httpTask;
	
	int code;
	String authCode;
	
	/**
	 * Guarded by lock and never cleared, so only the first fetch on an instance can block.
	 */
	boolean done;
	Object lock = new Object();
	
	public String fetchAuthCode(String appid, String appname, String apphash) {
		Map<String, String> headers = buildParams(appid);
		
		//make request
		CachingHttpTask task = new CachingHttpTask(new AuthCallback(this));
		String url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_AUTH_CODE);
		task.postParams(url, headers);
		
		// 阻塞直到请求完成或出错
		synchronized(lock) {
			// Skips the wait when the callback already ran before this thread took the lock, so a
			// fast reply is not missed.
			if(!done) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		return authCode;
	}
	
	final void notifyDone() {
		synchronized(lock) {
			done = true;
			lock.notifyAll();
		}
	}
	
	//build request params
	protected Map<String, String> buildParams(String appid) {
		//request params
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put(RequestKeys.KEY_USER_NAME, Account.getInstance().getUserName());
		params.put(RequestKeys.KEY_SESSION_ID, Account.getInstance().getSessionId());
		params.put(RequestKeys.KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		params.put(RequestKeys.KEY_APP_ID, appid);
		
		// The TreeMap serializes the four fields above in key order for signing. The sign entry is
		// added afterwards, so it is not part of what it signs.
		String sign = Util.getSortedParamStr(params);
		sign = Account.getInstance().signData(sign);
		params.put(RequestKeys.KEY_SIGN, sign);
		
		return params;
	}
	
	//parse response
	protected boolean parseResponse(String ret) {
		boolean rc = false;
		
		try {
			JSONObject jResult = new JSONObject(ret);
			code = jResult.getInt(ResponseKeys.KEY_CODE);
			
			// 0000 is an octal literal equal to 0. Any other code leaves authCode untouched and
			// returns false, and a malformed reply also returns false.
			if(code == 0000) {
				JSONObject body = jResult.getJSONObject(ResponseKeys.KEY_BODY);
				authCode = body.getString(ResponseKeys.KEY_AUTH_CODE);
				
				rc = true;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return rc;
	}
	
	class RequestKeys {
		final static String KEY_USER_NAME = "user_name";
		final static String KEY_SESSION_ID = "session_id";
		final static String KEY_TIMESTAMP = "timestamp";
		final static String KEY_APP_ID = "app_id";
		final static String KEY_PACKAGE_NAME = "package_name";
		final static String KEY_PACKAGE_HASH = "package_hash";
		final static String KEY_SIGN = "sign";
	}
	
	class ResponseKeys {
		final static String KEY_CODE = "code";
		final static String KEY_MSG  = "msg";
		final static String KEY_BODY = "body";
		final static String KEY_AUTH_CODE = "auth_code";
	}
	
}
