/*
 * Static helpers for Android apps: dp and sp to pixel conversion, device identifiers read from
 * system services, network type and cell-tower information, paths for cached ad files, date
 * formatting and parsing, query-string building, and navigation-bar detection with immersive mode.
 * The device id, MAC address, Android id and user agent are kept in static fields after the first
 * non-empty read, so later calls skip the system service. Cell data flows from getCellInfoJson to
 * getCellInfoList and then to CellInfo.toJsonObject for each entry. Most methods catch exceptions
 * and return null, empty, 0 or -1 instead of throwing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtils {

	protected static final String DATE_PATTERN = "yyyy-MM-dd";
	protected static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * dp转换成像素值
	 */
	public static final int dipToPx(Context context, int dipValue) {
		// applyDimension multiplies by the display density; adding 1 before truncation rounds
		// upward, e.g. density 1.5 and 10 dp gives 15.0 + 1 = 16 px.
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics()); 
		return (int) (scale + 1.0f);
	}
	public static final int dipToPx(Context context, float dipValue) {
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics()); 
		return (int) (scale + 1.0f);
	}

	public static final int dipToPx(Resources resources, int dipValue) {
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.getDisplayMetrics()); 
		return (int) (scale + 1.0f);
	}

	/**
	 * Rounds to nearest: scaledDensity 2.0 and 7.3 sp gives 14.6 + 0.5 = 15.1, truncated to 15.
	 */
	public static int spToPx(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static boolean isEmulator() {
		// All three build fields must match; any single mismatch yields false.
		if ("unknown".equals(Build.BOARD) &&
		        "generic".equals(Build.DEVICE) &&
		        "generic".equals(Build.BRAND)) {
		        return true;
		}
		return false;
	}
	
	/**
	 * These caches are returned only when non-empty, so a failed or empty read is retried on the
	 * next call.
	 */
	private static String macAddressCache = "";
	private static String androidIdCache = "";
	private static String userAgentCache = "";
	private static String deviceIdCache = "";
	
	public static String getDeviceId(Context context) {
		if (!TextUtils.isEmpty(deviceIdCache)) {
			return deviceIdCache;
		}
		if (context != null) {
			try {
				TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (phoneMgr != null) {
					// A null result is stored as is; since isEmpty treats null as empty, the next
					// call queries the service again.
					deviceIdCache = phoneMgr.getDeviceId();
				}
			} catch (Exception e) {
				deviceIdCache = "";
			}
		}
		return deviceIdCache;
	}

	/**
	 * 取得IMSI
	 */
	public static String getSubscriberId(Context context) {
		String subId = null;
		if (context != null) {
			try {
				TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (phoneMgr != null) {
					subId = phoneMgr.getSubscriberId();
				}
			} catch (Exception e) {
			}
		}
		return subId;
	}

	public static String getMacAddress(Context context) {
		if (!TextUtils.isEmpty(macAddressCache)) {
			return macAddressCache;
		}
		String mac = "00-00-00-00-00-00";
		if (context != null) {
			// Uses the application context for the Wi-Fi service.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo winfo = wifi.getConnectionInfo();
			if (winfo != null) {
				String mac_info = winfo.getMacAddress();
				if (!TextUtils.isEmpty(mac_info)) {
					mac = mac_info;
				}
			}
		}
		// The placeholder is never cached, so without a real address the method returns the
		// cache's current content, not the placeholder.
		if (mac != null && !"00-00-00-00-00-00".equals(mac)) {
			macAddressCache = mac;
		}
		return macAddressCache;
	}

	public static String getAndroidId(Context context) {
		if (!TextUtils.isEmpty(androidIdCache)) {
			return androidIdCache;
		}
		// A null context returns empty without touching the cache.
		if (context == null) {
			return "";
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			androidIdCache = androidId;
		}
		return androidIdCache;
	}

	// 返回网络类型代码: -1 无网络, 3 WiFi, 其余按移动网络的APN名称区分
	public static int getNetworkTypeCode(Context context) {
		if (context == null) {
			return -1;
		}
		ConnectivityManager cm = null;
		NetworkInfo info = null;
		try {
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
			if (info == null) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		if (info.getState() == NetworkInfo.State.CONNECTED) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 3;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = info.getExtraInfo();
				if (TextUtils.isEmpty(extraInfo)) {
					return 1;
				}
				extraInfo = extraInfo.toLowerCase();
				if (extraInfo.equals("cmwap")) {
					return 0;
				}
				if (extraInfo.equals("cmnet")) {
					return 1;
				}
				if (extraInfo.equals("3gwap")) {
					return 4;
				}
				if (extraInfo.equals("3gnet")) {
					return 5;
				}
				if (extraInfo.equals("uniwap")) {
					return 2;
				}
				if (extraInfo.equals("uninet")) {
					return 8;
				}
				if (extraInfo.equals("ctwap")) {
					return 9;
				}
				if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
					return 10;
				}
				return 1;
			}
		} else {
			// When the active network is not connected, the list of all networks is scanned; the
			// first connected mobile network triggers the same APN mapping, and finding none
			// returns -1.
			NetworkInfo[] networks = cm.getAllNetworkInfo();
			if (networks != null) {
				for (int i = 0; i < networks.length; i++) {
					if (networks[i].getState() == NetworkInfo.State.CONNECTED && networks[i].getType() == ConnectivityManager.TYPE_MOBILE) {
						String extraInfo = info.getExtraInfo();
						if (TextUtils.isEmpty(extraInfo)) {
							return 1;
						}
						extraInfo = extraInfo.toLowerCase();
						if (extraInfo.equals("cmwap")) {
							return 0;
						}
						if (extraInfo.equals("cmnet")) {
							return 1;
						}
						if (extraInfo.equals("3gwap")) {
							return 4;
						}
						if (extraInfo.equals("3gnet")) {
							return 5;
						}
						if (extraInfo.equals("uniwap")) {
							return 2;
						}
						if (extraInfo.equals("uninet")) {
							return 8;
						}
						if (extraInfo.equals("ctwap")) {
							return 9;
						}
						if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
							return 10;
						}
						return 1;
					}
				}
			}
			return -1;
		}
		return 1;
	}

	/**
	 * Return the current device model information
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}


	/**
	 * 用户基站信息
	 */
	public static String getCellInfoJson(Context context) {
		String json = null;
		try {
			JSONArray json_array = new JSONArray();
			ArrayList<CellInfo> cellInfos = getCellInfoList(context);
			for (int i = 0; i < cellInfos.size(); i++) {
				CellInfo cell = cellInfos.get(i);
				if (cell != null) {
					JSONObject json_obj = cell.toJsonObject();
					if (json_obj != null) {
						json_array.put(json_obj);
					}
				}
			}
			json = json_array.toString();
		} catch (Exception e) {
		}
		return json;
	}


	/**
	 * Only GPRS, EDGE and HSDPA take the GSM branch and only CDMA, 1xRTT, EVDO_0 and EVDO_A take
	 * the CDMA branch; any other network type yields an empty list. A missing cell location yields
	 * null, not an empty list.
	 */
	private static ArrayList<CellInfo> getCellInfoList(Context context) throws Exception {
		TelephonyManager mTelNet = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		ArrayList<CellInfo> cells = new ArrayList<CellInfo>();
		CellInfo cell = new CellInfo();
		int netType = mTelNet.getNetworkType();
		if ((netType == TelephonyManager.NETWORK_TYPE_GPRS) || (netType == TelephonyManager.NETWORK_TYPE_EDGE) || (netType == TelephonyManager.NETWORK_TYPE_HSDPA)) {
			// 中国移动和中国联通获取LAC、CID的方式
			GsmCellLocation location = (GsmCellLocation) mTelNet.getCellLocation();
			if (location == null) {
				return null;
			}
			int lac = location.getLac();
			String operator = mTelNet.getNetworkOperator();
			// The operator string is split by position: for "12345" the country code is "123" and
			// the network code "45".
			String mcc = operator.substring(0, 3);
			String mnc = mTelNet.getNetworkOperator().substring(3, 5);
			cell.cellId = location.getCid();
			cell.mobileCountryCode = mcc;
			cell.mobileNetworkCode = mnc;
			cell.locationAreaCode = lac;
			cells.add(cell);
			// Neighbouring cells carry only their own cell id; country, network and area codes are
			// copied from the serving cell.
			List<NeighboringCellInfo> neighboringCells = mTelNet.getNeighboringCellInfo();
			int count = neighboringCells.size();
			for (int i = 0; i < count; i++) {
				cell = new CellInfo();
				cell.cellId = neighboringCells.get(i).getCid();
				cell.mobileCountryCode = mcc;
				cell.mobileNetworkCode = mnc;
				cell.locationAreaCode = lac;
				cells.add(cell);
			}
		} else if ((netType == TelephonyManager.NETWORK_TYPE_CDMA) || (netType == TelephonyManager.NETWORK_TYPE_1xRTT) || (netType == TelephonyManager.NETWORK_TYPE_EVDO_0) || (netType == TelephonyManager.NETWORK_TYPE_EVDO_A)) {
			// 中国电信获取LAC、CID的方式
			CdmaCellLocation location = (CdmaCellLocation) mTelNet.getCellLocation();
			if (location == null) {
				return null;
			}
			// For CDMA the network id fills the area-code slot, the system id becomes the network
			// code and the base station id becomes the cell id.
			int lac = location.getNetworkId();
			String operator = mTelNet.getNetworkOperator();
			String mcc = operator.substring(0, 3);
			String mnc = String.valueOf(location.getSystemId());
			cell.cellId = location.getBaseStationId();
			cell.mobileCountryCode = mcc;
			cell.mobileNetworkCode = mnc;
			cell.locationAreaCode = lac;
			cells.add(cell);
			List<NeighboringCellInfo> neighboringCells = mTelNet.getNeighboringCellInfo();
			int count = neighboringCells.size();
			for (int i = 0; i < count; i++) {
				cell = new CellInfo();
				cell.cellId = neighboringCells.get(i).getCid();
				cell.mobileCountryCode = mcc;
				cell.mobileNetworkCode = mnc;
				cell.locationAreaCode = lac;
				cells.add(cell);
			}
		}
		return cells;
	}

	/**
	 * Builds a WebView once to read its default user-agent string; a failure caches an empty
	 * string, so the next call tries again.
	 */
	public static String getUserAgent(Context context) {
		if (!TextUtils.isEmpty(userAgentCache)) {
			return userAgentCache;
		}
		try {
			WebView web = new WebView(context);
			userAgentCache = web.getSettings().getUserAgentString();
		} catch (Exception e) {
			userAgentCache = "";
		}
		return userAgentCache;
	}

	// 廣告Cache目錄.
	public static File getScheduleFile(Context context) {
		// Returns the schedule file inside the private app directory only when it already exists,
		// otherwise null.
		if (context == null) {
			return null;
		}
		File path = context.getDir("acme_ad", Context.MODE_PRIVATE);
		if (path == null) {
			return null;
		}
		// getDir returns the directory path; if something other than a directory sits there, it is
		// deleted and getDir is asked again so the path is a directory.
		if (!path.isDirectory()) {
			path.delete();
			path = context.getDir("acme_ad", Context.MODE_PRIVATE);
		}
		File schedule = new File(path, "schedule");
		if (schedule.exists()) {
			return schedule;
		} else {
			return null;
		}
	}

	// 廣告Cache目錄.
	public static String getSchedulePath(Context context) {
		// Same directory handling as getScheduleFile, but the path is returned whether or not the
		// file exists.
		if (context == null) {
			return null;
		}
		File path = context.getDir("acme_ad", Context.MODE_PRIVATE);
		if (path == null) {
			return null;
		}
		if (!path.isDirectory()) {
			path.delete();
			path = context.getDir("acme_ad", Context.MODE_PRIVATE);
		}
		File schedule = new File(path, "schedule");
		return schedule.getAbsolutePath();
	}

	// 取已存在的檔案.
	public static File getCachedFile(String url, int type) {
		// When the files directory is unavailable the path is empty, new File("") does not exist,
		// and null is returned.
		String path = getCachedFilePath(url, type);
		File cached = new File(path);
		if (!cached.exists()) {
			return null;
		} else {
			return cached;
		}
	}

	public static String getCachedFilePath(String url, int type) {
		// Type 0 maps to .jpeg, 2 to .gif, and every other value, 1 included, to .zip; the file
		// name is the URL's digest plus that extension.
		String extension;
		if (type == 0) {
			extension = ".jpeg";
		} else if (type == 2) {
			extension = ".gif";
		} else {
			extension = ".zip";
		}
		File dir = StorageDirs.getFilesDir();
		if (dir == null) {
			return "";
		} else {
			return new File(dir, HashUtils.digestString(url) + extension).getAbsolutePath();
		}
	}


	public static final String formatDate(Date date, String pattern) {
		// Uses the default locale and time zone.
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		return df.format(date);
	}

	public static final String formatDate(Date date) {
		return date == null ? null : formatDate(date, DATE_PATTERN);
	}

	
	/**
	 * 解析時間字串為時間戳, 失敗時返回0
	 */
	public static long parseTime(String date) {
		// Parses with DATE_TIME_PATTERN in the local time zone; any Throwable, including a null or
		// malformed string, leaves the result at 0.
		long result = 0;
		SimpleDateFormat df = new SimpleDateFormat(DATE_TIME_PATTERN);
		Date now = new Date();
		try {
			now = df.parse(date);
			result = now.getTime();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
	
	

	/**
	 * 获取基站信息
	 */
	public static class CellInfo {
		public int cellId;
		public String mobileCountryCode;
		public String mobileNetworkCode;
		public int locationAreaCode;

		final static String CID_KEY = "cid";
		final static String LAC_KEY = "lac";
		final static String MCC_KEY = "mcc";
		final static String MNC_KEY = "mnc";

		/**
		 * Falls back to an empty string when the JSON object could not be built.
		 */
		public String toJsonString() {
			JSONObject json = toJsonObject();
			return (json == null ? "" : json.toString());
		}

		/**
		 * The keys are "cid", "lac", "mcc" and "mnc"; a JSONException discards the partly built
		 * object and returns null.
		 */
		public JSONObject toJsonObject() {
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put(CID_KEY, cellId);
				json.put(LAC_KEY, locationAreaCode);
				json.put(MCC_KEY, mobileCountryCode);
				json.put(MNC_KEY, mobileNetworkCode);
			} catch (JSONException e) {
				json = null;
			}
			return json;
		}
	}

	/**
	 * Build query string using the given parameters.
	 */
	public static final String buildQueryString(Map<String, String> params) {
		// Keys that are null or empty and entries with empty values are skipped, keys are sorted,
		// and nothing is URL-encoded: {b=2, a=1, c=""} gives "a=1&b=2".
		StringBuilder query = new StringBuilder();
		boolean begin = false;
		List<String> keys = new ArrayList<String>();
		for (String key : params.keySet()) {
			if (!TextUtils.isEmpty(key)) {
				keys.add(key);
			}
		}
		Collections.sort(keys);
		int keysCount = keys.size();
		for (int i = 0; i < keysCount; i++) {
			String key = keys.get(i);
			String value = params.get(key);
			if (!TextUtils.isEmpty(value)) {
				if (!begin) {
					begin = true;
				} else {
					query.append("&");
				}
				query.append(key);
				query.append("=");
				query.append(value);
			}
		}
		return query.toString();
	}

	public static final String buildEncodedQueryString(Map<String, String> params) {
		// Follows the map's own iteration order and encodes only values, not keys: {k="a b"} gives
		// "k=a+b".
		StringBuilder encoded = new StringBuilder(10);
		encoded.setLength(0);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry != null) {
				String key = entry.getKey(), value = entry.getValue();
				if (key != null && value != null) {
					encoded.append(entry.getKey() + "=" + urlEncode(entry.getValue()) + "&");
				}
			}
		}
		String result = encoded.toString();
		if (result.length() == 0) {
			return result;
		}
		// Removes the trailing "&" that every appended pair leaves behind.
		return result.substring(0, result.length() - 1);
	}

	public static String urlEncode(final String input) {
		// On either caught exception the input comes back unchanged, so a null input returns null.
		String output = input;
		try {
			output = URLEncoder.encode(input, "utf-8");
		} catch (UnsupportedEncodingException | NullPointerException e) {
			return output;
		}
		return output;
	}

	public static final String getPackageSignature(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// Only the first signing certificate is hashed; a missing package prints the trace and
			// returns null.
			PackageInfo pis = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			byte[] cer = pis.signatures[0].toByteArray();
			return HashUtils.digestBytes(cer);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins with the separator between items, e.g. {1, 2, 3} with ',' gives "1,2,3"; null or empty
	 * arrays give "".
	 */
	public static final String joinInts(int[] numbers, char separator) {
		String value = "";
		if (numbers != null && numbers.length > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < numbers.length - 1; i++) {
				builder.append(String.valueOf(numbers[i]));
				builder.append(separator);
			}
			builder.append(String.valueOf(numbers[numbers.length - 1]));
			value = builder.toString();
		}
		return value;
	}

	/**
	 * Null elements appear as "null", both in the loop and in the last slot.
	 */
	public static final String joinStrings(String[] strings, char separator) {
		String value = "";
		if (strings != null && strings.length > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < strings.length - 1; i++) {
				builder.append(strings[i]);
				builder.append(separator);
			}
			builder.append(String.valueOf(strings[strings.length - 1]));
			value = builder.toString();
		}
		return value;
	}

	public static String getLocaleName(Context context) {
		// Lowercases only the country, e.g. language "en" and country "US" give "en_us"; an empty
		// country leaves a trailing underscore.
		Locale locale = context.getResources().getConfiguration().locale;
		String lang = locale.getLanguage();
		String country = locale.getCountry().toLowerCase();
		return lang + "_" + country;
	}

	/**
	 * 隐藏虚拟按键，类似沉浸模式
	 */
	public static void setImmersiveMode(Activity activity) {
		// The hide-navigation and fullscreen flags are applied only when a navigation bar is
		// detected; the sticky flag keeps the bars hidden after a swipe reveals them.
		if (SystemUtils.hasNavigationBar(activity)) {
			View decorView = activity.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * 判断是否存在虚拟按键
	 */
	public static boolean hasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		// Below KitKat the result is always false; at or above it, a missing display or a failed
		// reflective call counts as having a bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = windowManager.getDefaultDisplay();
			if (d == null) {
				return true;
			}
			int realDisplayHeight = 0;
			int realDisplayWidth = 0;
			int displayHeight = d.getHeight();
			int displayWidth = d.getWidth();
			try {
				Method method = Display.class.getMethod("getRealSize", Point.class);
				Point realSize = new Point();
				method.setAccessible(true);
				method.invoke(d, realSize);
				realDisplayHeight = realSize.y;
				realDisplayWidth = realSize.x;
				// A bar is assumed when the real screen size differs from the usable size, e.g.
				// real 1080x1920 against usable 1080x1794 gives true.
				hasNavigationBar = realDisplayHeight != displayHeight || realDisplayWidth != displayWidth;
			} catch (Exception e) {
				e.printStackTrace();
				hasNavigationBar = true;
			}
		}
		return hasNavigationBar;
	}

}
