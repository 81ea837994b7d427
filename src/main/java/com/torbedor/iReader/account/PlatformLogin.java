/*
 * Signs a user in to the account service with credentials from a third-party platform. login
 * checks the required values, builds an encrypted and signed form, and posts it through a
 * CachingHttpTask whose results return through PlatformCallback to listener. The optional nick,
 * avatar and merge flag must be set before login, because buildParams reads them while building
 * the form.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.DataCipher;
import com.torbedor.iReader.tools.RsaUtils;
import com.torbedor.net.CachingHttpTask;
import com.torbedor.net.NetCallback;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class PlatformLogin extends AccountBase
{
	/** 登录事件接口 */
	AuthListener listener;
	/**
	 * Created once per instance and reused for each request, so every task reports to this same
	 * login object.
	 */
	private NetCallback callback = new PlatformCallback(this);
	private CachingHttpTask httpTask;
	
	private String nick, avatar;
	private boolean mergeMe;
	
	/** 第三方平台登录 */
	public void login(String platform, int authMode, String uid, 
			String accessToken, String expiresIn) {
		login(platform, authMode, uid, accessToken, expiresIn, null, null);
	}
	
	/** 第三方平台登录 */
	public void login(String platform, int authMode, String uid, 
			String accessToken, String expiresIn, String refreshToken, String refreshExpiresIn) {
		// Platform, uid and accessToken are required; expiresIn and both refresh values may be
		// empty.
		if(TextUtils.isEmpty(platform) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
			if(listener != null)
				listener.onError();
			return;
		}
		
		onFinish();
		// buildParams yields null when JSON building, encryption or signing throws.
		Map<String, String> headers = buildParams(platform, authMode, uid, accessToken, expiresIn, refreshToken, refreshExpiresIn);
		httpTask = new CachingHttpTask(callback);
		// onStart fires only after the input checks pass, so invalid input produces onError with
		// no preceding onStart.
		if(listener != null)
			listener.onStart();

		String url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PLATFORM_LOGIN);
		httpTask.postParams(url, headers);
	}

	public void setListener(AuthListener listener) {
		this.listener = listener;
	}
	
	public void setMergeMe(boolean isMergeMe) {
	    this.mergeMe = isMergeMe;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	// 登陆请求需要的参数
	private Map<String, String> buildParams(String platform, int authMode, String uid, 
			String accessToken, String expiresIn, String refreshToken, String refreshExpiresIn) {
		// Builds the form in layers. A JSON object of credentials and profile fields is encrypted
		// with a random numeric key, and that key is RSA-encrypted. Both go into bindinfo beside
		// plain device fields, and then signWithHash signs the whole map. Any exception discards
		// the map and returns null.
		ArrayMap<String, String> map = null;
		try {
			map = new ArrayMap<String, String>();
			// bindinfo
			final Random r = new SecureRandom();
	        final JSONObject info = new JSONObject();
	        info.put(BindKeys.KEY_PKG_NAME, DeviceInfor.getApkPackageName());
	        info.put(BindKeys.KEY_PLATFORM, platform);
	        info.put(BindKeys.KEY_AUTH_MODE, authMode);
	        info.put(BindKeys.KEY_UID, uid);
	        info.put(BindKeys.KEY_AUTH_TOKEN, accessToken);
	        info.put(BindKeys.KEY_EXPIRES_IN, expiresIn);
	        // Optional fields are left out entirely when empty rather than sent as empty strings.
	        if(!TextUtils.isEmpty(nick))
	            info.put(BindKeys.KEY_NICK, nick);
	        if(!TextUtils.isEmpty(avatar))
	            info.put(BindKeys.KEY_AVATAR, avatar);
	        if(!TextUtils.isEmpty(refreshToken))
	            info.put(BindKeys.KEY_REFRESH_TOKEN, refreshToken);
	        if(!TextUtils.isEmpty(refreshExpiresIn))
	            info.put(BindKeys.KEY_REFRESH_EXPIRES_IN, refreshExpiresIn);
	        final String text = info.toString();
	        // 随机8位数字作为数据加密密钥, 密钥本身用RSA公钥加密
	        final String key = String.valueOf(r.nextInt(89999999) + 10000000);
	        final String desKey = RsaUtils.encrypt(key, "MIGfMA0GCScPQUb0FUAVFGWKB6CNRMIWuVVGlSJDjBopL3AGLKdIRAlACGt44zN6kGTpUsYbPdedUL2XJaHZemIAAudcQHB33aJUljIrOoEB1wJyXIYaIR4FU1tEUM60fnKrCCknGFeifx1ly3K/1Tcj8iN0QDu9zzNZYSEbxNCGayFn7gBn2Weyx9xOINgS7xtXSyUiAkVOD+IScoAKTFMI");
	        final JSONObject bindinfo = new JSONObject();
	        bindinfo.put(BindKeys.KEY_DES_KEY, desKey);
	        // UTF-8 encoding keeps non-ASCII nick values intact through encryption, and Base64
	        // makes the ciphertext fit in a JSON string.
	        byte[] data = text.getBytes("UTF-8");
	        data = DataCipher.encrypt(data, key);
	        bindinfo.put(BindKeys.KEY_DATA, BASE64.encode(data));
	        
			// bindinfo is sent as a JSON string holding the RSA-encrypted key and the encrypted
			// payload.
			map.put(FormKeys.KEY_BINDINFO, bindinfo.toString());
			// imei
			map.put(FormKeys.KEY_IMEI, DeviceInfor.getIMEI());
			// ver
			map.put(FormKeys.KEY_VER, "1.0");
			// channel_id
			map.put(FormKeys.KEY_CHANNEL_ID, Device.CHANNEL_ID);
			// version_id
			map.put(FormKeys.KEY_VERSION_ID, Device.APP_UPDATE_VERSION);
			// device
			map.put(FormKeys.KEY_DEVICE, DeviceInfor.mModelNumber);
			// username
			map.put(FormKeys.KEY_USER_NAME, Account.getInstance().getUserName());

			//bind me
			map.put(FormKeys.KEY_IS_BINDME, "1");

			//merge me
			if(mergeMe)
			    map.put(FormKeys.KEY_IS_MERGEME, "1");

			// Signing runs last so it covers every form field, including the optional merge flag.
			signWithHash(map);
		} catch (Exception e) {
			map = null;
		}
		return map;
	}

	/**
	 * JSON keys for the bindinfo wrapper and the encrypted payload inside it.
	 */
	class BindKeys {
		final static String KEY_DES_KEY              = "DesKey";
		final static String KEY_DATA                 = "Data";
		final static String KEY_UID                  = "uid";
		final static String KEY_PKG_NAME             = "pkg_name";
		final static String KEY_PLATFORM             = "platform";
		final static String KEY_AUTH_MODE            = "auth_mode";
		final static String KEY_AUTH_TOKEN           = "auth_token";
		final static String KEY_EXPIRES_IN           = "expires_in";
		final static String KEY_REFRESH_TOKEN        = "refresh_token";
		final static String KEY_REFRESH_EXPIRES_IN   = "refresh_expires_in";
		final static String KEY_NICK                 = "nick";
		final static String KEY_AVATAR               = "avatar";
	}

	/**
	 * Field names of the POST form.
	 */
	class FormKeys {
		final static String KEY_BINDINFO    = "bindinfo";
		final static String KEY_IMEI        = "imei";
		final static String KEY_DEVICE      = "device";
		final static String KEY_CHANNEL_ID  = "channel_id";
		final static String KEY_VERSION_ID  = "version_id";
		final static String KEY_VER         = "ver";
		final static String KEY_USER_NAME   = "user_name";
		final static String KEY_IS_BINDME   = "is_bindme";
		final static String KEY_IS_MERGEME  = "is_mergeme";
	}
}
