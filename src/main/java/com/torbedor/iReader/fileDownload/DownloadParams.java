/*
 * Holds a download task's extra information as string key/value pairs and converts it to and from
 * JSON. saveInstallInfo and fromJson fill the same install keys, which the typed getters read
 * back; flags are kept as "1"/"0" or "true"/"false" strings. scheduleInstallCallback passes a
 * package name to InstallCallbackTask on TaskExecutor, which finds the matching task and calls
 * postCallback to report the install to that task's callback URL.
 */
package com.torbedor.iReader.fileDownload;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import threadpool.TaskExecutor;

/**
 * 任务下载参数信息（扩展信息）
 */
public class DownloadParams
{
	/** 应用是否安装 */
	public final static String IS_INSTALL = "IsInstall";

	/** 安装包包名 */
	public final static String APK_PACKAGE_NAME = "ApkPackageName";
	/** 是否2.0管家下载 */
	public final static String IS_2_MANAGER = "Is2Manager";
	/** 版本名称 */
	public final static String VERSION = "version";
	/** 版本号 */
	public final static String VERSION_CODE = "versioncode";
	/** 是否iReader */
	public final static String IREADER = "ireader";
	/** 回调地址 */
	public final static String CALLBACK_URL = "callback_url";
	/** 应用标识 */
	public final static String APP_ID = "appId";
	/** 回调 */
	public final static String CALLBACK_URL_KEY = "callback_url";

	/**
	 * Stored only by fromJson, and only when the JSON has a non-empty value for it.
	 */
	public final static String BOOK_ID = "bookId";

	/** 文件下载扩展信息：字段名/参数值 */
	private ArrayMap<String, String> params = new ArrayMap<String, String>();

	public DownloadParams()
	{

	}

	/**
	 * 添加参数
	 * 
	 * @param paramsKeys
	 *            参数键
	 * @param paramsValues
	 *            参数值
	 */
	public void putParam(String paramsKeys, String paramsValues)
	{
		params.put(paramsKeys, paramsValues);
	}

	/**
	 * 移除某项参数
	 */
	public void removeParam(String param)
	{
		params.remove(param);
	}

	/**
	 * 获取参数
	 */
	public String getParam(String key)
	{
		// A null or empty key yields "", and so does an absent key, so callers can test the result
		// with StringUtil rather than for null.
		if (StringUtil.isEmpty(key))
		{
			return "";
		} else
		{
			if (params.containsKey(key))
			{
				return params.get(key);
			}
			return "";
		}
	}

	/**
	 * 将文件扩展信息转换成JSON
	 * 
	 */
	public JSONObject toJson()
	{
		// Copies every pair into a new JSONObject; if any put throws, the exception is printed and
		// null is returned instead of a partial object.
		JSONObject mClothingObject = null;
		try
		{
			mClothingObject = new JSONObject();
			if (params != null && !params.isEmpty())
			{
				for (Map.Entry<String, String> entry : params.entrySet())
				{
					mClothingObject.put(entry.getKey(), entry.getValue());
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			mClothingObject = null;
		}

		return mClothingObject;
	}

	public boolean isIs2Manager()
	{
		// Only the exact string "1" counts; "0", "" (the fromJson default) or a missing key give
		// false.
		if (params.containsKey(IS_2_MANAGER) && params.get(IS_2_MANAGER).equals("1"))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 当前用户是否已安装过
	 */
	public boolean isInstalled()
	{
		// Same "1" rule, but fromJson defaults this key to "1", so a parsed object reads as
		// installed unless the JSON says otherwise.
		if (params.containsKey(IS_INSTALL) && params.get(IS_INSTALL).equals("1"))
		{
			return true;
		} else
		{
			return false;
		}
	}

	public boolean isIreader()
	{
		// Matches "true" in any case, which is what String.valueOf(boolean) writes in
		// saveInstallInfo and fromJson.
		if (params.containsKey(IREADER) && params.get(IREADER).equalsIgnoreCase("true"))
		{
			return true;
		} else
		{
			return false;
		}
	}

	public String getApkPackageName()
	{
		if (params.containsKey(APK_PACKAGE_NAME))
		{
			return params.get(APK_PACKAGE_NAME);
		} else
		{
			return "";
		}
	}

	public int getVersionCode()
	{
		// Parsed as a decimal int; both writers store String.valueOf(int), for example "0" when
		// fromJson finds no version code.
		if (params.containsKey(VERSION_CODE))
		{
			return Integer.parseInt(params.get(VERSION_CODE));
		} else
		{
			return 0;
		}
	}

	public final void saveInstallInfo(String callBackUrl, String pkgName, String versionName, int versionCode, boolean ireader, boolean isInstall,
			boolean is2Manager)
	{
		// The install and manager flags are stored as "1"/"0" but IREADER as "true"/"false",
		// matching the checks in isInstalled, isIs2Manager and isIreader.
		putParam(IS_INSTALL, isInstall ? "1" : "0");
		putParam(APK_PACKAGE_NAME, pkgName);
		putParam(IS_2_MANAGER, is2Manager ? "1" : "0");
		putParam(VERSION, versionName);
		putParam(VERSION_CODE, String.valueOf(versionCode));
		putParam(VERSION, versionName);
		putParam(IREADER, String.valueOf(ireader));
		putParam(CALLBACK_URL_KEY, callBackUrl);
	}

	/**
	 * json:DownloadParam to obj
	 */
	public final static DownloadParams fromJson(JSONObject paramsJson)
	{
		// Never returns null: a null JSON gives an empty object, and an exception leaves whatever
		// was put so far.
		DownloadParams params = new DownloadParams();
		try
		{
			if (paramsJson != null)
			{
				// Example: {"version":"2.1"} gives IsInstall "1", ApkPackageName "", Is2Manager
				// "", versioncode "0" through optInt and ireader "false".
				String isInstall = paramsJson.optString(IS_INSTALL, "1");
				String apkPackageName = paramsJson.optString(APK_PACKAGE_NAME, "");
				String is2Manager = paramsJson.optString(IS_2_MANAGER, "");
				String version = paramsJson.optString(VERSION);
				int versionCode = paramsJson.optInt(VERSION_CODE);
				boolean ireader = paramsJson.optBoolean(IREADER, false);
				// CALLBACK_URL and CALLBACK_URL_KEY hold the same string, so the URL is written
				// back under the key it was read from.
				String callBackUrl = paramsJson.optString(CALLBACK_URL, "");
				// 添加书籍Id
				if (paramsJson.has(BOOK_ID))
				{
					String bookId = paramsJson.optString(BOOK_ID, "");
					if (!TextUtils.isEmpty(bookId))
					{
						params.putParam(BOOK_ID, bookId);
					}
				}
				// The diff-update pair is copied only when isDiffUpdate is non-empty; updateURL is
				// then stored even if absent, as "".
				String isDiffUpdate = paramsJson.optString("isDiffUpdate");
				if (!TextUtils.isEmpty(isDiffUpdate))
				{
					params.putParam("isDiffUpdate", isDiffUpdate);
					params.putParam("updateURL", paramsJson.optString("updateURL"));
				}
				params.putParam(IS_INSTALL, isInstall);
				params.putParam(APK_PACKAGE_NAME, apkPackageName);
				params.putParam(IS_2_MANAGER, is2Manager);
				params.putParam(VERSION, version);
				params.putParam(VERSION_CODE, String.valueOf(versionCode));
				params.putParam(VERSION, version);
				params.putParam(IREADER, String.valueOf(ireader));
				params.putParam(CALLBACK_URL_KEY, callBackUrl);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 按包名查找已完成的下载任务并通知安装回调
	 * 
	 * @param packageName
	 *            已安装应用的包名
	 */
	public final static void scheduleInstallCallback(String packageName)
	{
		// Null or empty names are dropped; the task search and the HTTP post run in
		// InstallCallbackTask through TaskExecutor.
		if (!StringUtil.isEmptyNull(packageName))
		{
			TaskExecutor.execute(new InstallCallbackTask(packageName));
		}
	}

	/**
	 * apk安装回调
	 */
	public final static void postCallback(String callbackUrl, String downloadInfoAppId, String apkPackageName, String flag)
	{
		if (!StringUtil.isEmptyNull(callbackUrl))
		{
			// The form carries the flag, device IMEI, package name and display size; appId is
			// added only when non-empty, and the map goes through AccountBase.signWithHash before
			// posting.
			Map<String, String> params = new HashMap<String, String>();
			params.put("flag", flag);
			params.put("imei", DeviceInfor.getOriginIMEI());
			params.put("pkgName", apkPackageName);
			params.put("displayW", String.valueOf(DeviceInfor.DisplayWidth()));
			params.put("displayH", String.valueOf(DeviceInfor.DisplayHeight()));
			// 标示应用
			if (!TextUtils.isEmpty(downloadInfoAppId))
			{
				params.put("appId", downloadInfoAppId);
			}
			AccountBase.signWithHash(params);
			CacheHttpChannel channel = new CacheHttpChannel();
			// The reply is discarded by EmptyHttpListener, so a failed post is neither retried nor
			// reported.
			channel.setEventListener(new EmptyHttpListener());
			channel.postWithForm(URL.appendURLParam(callbackUrl), params);
		}
	}

}
