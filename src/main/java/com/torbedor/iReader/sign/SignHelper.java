/*
 * Static helpers for sign-in data. They parse the server's JSON into SignData, build default
 * SignData and DigestData, format timestamps as yyyyMMdd dates, name the per-user, per-device sign
 * file, and keep a server-clock offset. setServerTime stores a server time paired with the local
 * clock so that getServerTime can extrapolate from it. Until setServerTime is called, the local
 * clock is used instead.
 */
package com.torbedor.iReader.sign;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignHelper {
	
	/**
	 * serverTimeBase is the last server time given, and localTimeBase is the local clock reading
	 * taken at that moment. A serverTimeBase of 0 means no server time has been set.
	 */
	private static long serverTimeBase;
	private static long localTimeBase;

	public static void logDebug(String msg) {
	}

	public static void logPair(String key, String value) {
	}



	/**
	 * 签到文件的路径
	 */
	public static String getSignFilePath() {
		// The name is the backup dir, then the MD5 of the device id, then the user name, "&" and
		// Device.deviceId, then ".sign". Each user on a device gets a separate file, and
		// logged-out use gets one whose key starts with "&".
		return PATH.getBackupDir() + getDeviceHash() + getUserDeviceKey() + ".sign";
	}

	/** 获得hash后的当前设备id */
	private static final String getDeviceHash() {
		return MD5.getMD5(ApkInstallChecker.getDeviceId(APP.getAppContext()));
	}

	/** 获得用户名+当前设备号 */
	private static final String getUserDeviceKey() {
		String account = Account.getInstance().getUserName();
		// An empty name is replaced by "", so the key is just "&" plus the device id.
		if (StringUtil.isEmpty(account))
			account = "";
		return account + "&" + Device.deviceId;
	}


	/**
	 * 解析签到数据
	 */
	public static SignData parseSignData(String json) {
		SignData data = null;
		// Returns null for empty input, for a non-zero code, or for a missing data object. It also
		// returns null when an exception is thrown before the object is created.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonjb = new JSONObject(json);
				int code = jsonjb.getInt("code");
				JSONObject jb = jsonjb.optJSONObject("data");
				if (code == 0 && jb != null) {
					data = new SignData();
					data.url = jb.optString("url");
					data.accumulateTimes = jb.optInt("accumulate_times");
					data.consecTimes = jb.optInt("consec_times");
					data.isSigned = jb.optBoolean("is_signed");
					data.resignableTimes = jb.optInt("resignable_times");
					data.currentTs = jb.optLong("current_ts");
					data.expired = jb.optInt("expired");
					data.todayGift = jb.optInt("today_gift");
					// current_ts is in seconds, and multiplying by 1000 gives the milliseconds
					// Date expects; for example, 86400 becomes 86400000.
					data.formatDate = formatDate(data.currentTs*1000);
					data.userId = getCurrentUserName();
					JSONArray array = jb.optJSONArray("text");
					data.texts = new String[array.length()];
					// The raw text array is kept as a JSON string next to the per-element copy in
					// texts.
					data.textJson = jb.optString("text");
					for (int i = 0; i < array.length(); i++) {
						data.texts[i] = (String) array.get(i);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		return data;
	}

	/**
	 * 将毫秒时间戳格式化为日期
	 * @return yyyyMMdd格式的日期
	 */
	public static String formatDate(long time){
		// Uses the device's default time zone, so the same instant can give different dates on
		// devices set to different zones.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
	}

	/**
	 * 创建默认签到数据
	 */
	public static SignData createDefaultSignData() {
		SignData data = new SignData();
		data.texts = new String[] { APP.getString(R.string.sign_default_text1)};
		data.isDefault = true;
		data.url = URL.URL_SIGN_JUMP_DEFAULT;
		return data;
	}
	
	/**
	 * 创建默认的摘要数据
	 */
	public static DigestData createDefaultDigest() {
		DigestData data = new DigestData();
		data.mDigest = APP.getString(R.string.sign_default_text1);
		data.mName = "";
		data.isDefault = true;
		data.mPic = "";
		return data;
	}

	/**
	 * 当前用户名
	 */
	public static String getCurrentUserName() {
		return Account.getInstance().getUserName();
	}

	public static void setServerTime(long serverTime) {
		serverTimeBase = serverTime;
		localTimeBase = System.currentTimeMillis();
	}

	public static long getServerTime() {
		if (serverTimeBase != 0) {
			// Extrapolates from the stored pair. If the server time was set to 1000000 when the
			// local clock read 500000, a later local reading of 530000 gives 1030000.
			return serverTimeBase + (System.currentTimeMillis() - localTimeBase);
		}
		return System.currentTimeMillis();
	}

	public static String getTodayDate() {
		// Based on the local clock, not on getServerTime.
		return formatDate(System.currentTimeMillis());
	}
}
