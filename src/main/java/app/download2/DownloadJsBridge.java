/*
 * Bridges a download web page to the APK download machinery. Page requests arrive as JSON through
 * handleAppAction and dispatchAppCommand. DownloadLauncher turns them into FileProperty tasks for
 * ApkDownloadManager, or they open reader and web pages through OnlinePageLauncher. Status flows
 * back through AppStatus, which combines the download record with installed package data. It
 * reaches JavaScript either as a reply to CheckAppStatus, queued on the UI thread through
 * ResultCallbackTask, or as pushes to the progress callback registered on the web view.
 */
package app.download2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.WebView;

import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginPlatform;
import com.torbedor.iReader.tools.ApkInstallChecker;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadJsBridge {


	/**
	 * Action names recognised by handleAppAction, compared without regard to case.
	 */
	private String downloadAction = "download";
	private String openAction = "open";
	private String installAction = "install";
	private String pauseAction = "pause";
	private String uninstallAction = "uninstall";

	/**
	 * appUrl is itself a JSON string, and its ApkUrl field, or an empty string, becomes the task
	 * URL. open launches an installed package or else downloads it, install runs the existing file
	 * or else downloads it, pause toggles the current download, and uninstall is accepted without
	 * effect.
	 */
	public void handleAppAction(Activity activity, String action, String appUrl) {
		try
		{
			JSONObject appJson = new JSONObject(appUrl);
			FileProperty fileProperty = DownloadLauncher.taskFromJsonUrl(appJson,  appJson.optString("ApkUrl", ""));
			if (StringUtil.isEmpty(action) || StringUtil.isEmpty(appUrl))
			{
				return;
			}
			else if (action.equalsIgnoreCase(downloadAction))
			{
				ApkDownloadManager.startDownload(activity, fileProperty);
			}
			else if (action.equalsIgnoreCase(openAction))
			{
				// Without extraInfo no package name is known, so the request falls back to
				// starting the download.
				if (fileProperty.extraInfo != null && ApkInstallChecker.isInstalled(activity, fileProperty.extraInfo.getApkPackageName()))
					ApkInstallChecker.launchApp(activity, fileProperty.extraInfo.getApkPackageName());
				else
				{
					ApkDownloadManager.startDownload(activity, fileProperty);
				}
			}
			else if (action.equalsIgnoreCase(installAction))
			{
				String fileFullPath = fileProperty.getFilePath();
				if (FILE.isExist(fileFullPath))
					ApkInstallChecker.installApk(activity, fileFullPath);
				else
					ApkDownloadManager.startDownload(activity, fileProperty);
			}
			else if (action.equalsIgnoreCase(pauseAction))
			{
				ApkDownloadManager.toggleDownload(activity, fileProperty);
			}
			else if (action.equalsIgnoreCase(uninstallAction))
			{
				// uninstall is not handled
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the Data URL in the online reader; a null json or an empty Data value does nothing.
	 */
	public void openReaderPage(Activity activity, JSONObject json) {
		String url = "";
		if (json != null)
			url = json.optString("Data", "");
		if (!StringUtil.isEmpty(url))
			OnlinePageLauncher.runOnlineOnUiThread(activity, url, true);
	}

	/**
	 * Same guard as openReaderPage, but Data goes to the no-title web page launcher.
	 */
	public void openWebPage(Activity activity, JSONObject json) {
		String data = "";
		if (json != null)
			data = json.optString("Data", "");
		if (!StringUtil.isEmpty(data))
			OnlinePageLauncher.runWebNoTitleOnUiThread(activity, data);
	}

	/**
	 * Routes a request code case-insensitively: addSoft starts a download built from the whole
	 * message and UseApp goes to handleUseApp. Any other code, an empty code or a null message is
	 * ignored.
	 */
	public void dispatchAppCommand(Activity activity, AbsDownloadWebView webView, String requestCode, JSONObject message) {
		if (StringUtil.isEmpty(requestCode) || message == null)
			return;
		if (requestCode.equalsIgnoreCase("addSoft")) {
			addSoftware(activity, message);
		} else if (requestCode.equalsIgnoreCase("UseApp")) {
			handleUseApp(activity, webView, message);
		}
	}

	private void addSoftware(Activity activity, JSONObject message) {
		 ApkDownloadManager.startDownload(activity, DownloadLauncher.taskFromJson(message));
	}

	/**
	 * AppAction selects the behaviour. apkDown downloads from Url with AppData as extras, apkPage
	 * and BeginHtmlGame open Url as a web page, CheckAppStatus replies through checkAppStatus, and
	 * OpenApp launches packName. Both RegisterProgressCallback variants store a parsed
	 * RegisterApkMethod on the web view for later pushes. Unknown actions and
	 * RegisterDownloadedCallback do nothing, and exceptions are printed.
	 */
	private void handleUseApp(Activity activity, AbsDownloadWebView downloadWebView, JSONObject json) {
		try {
			String url = json.optString("Url", "");

			String appAction = json.optString("AppAction", "");

			if (appAction.equalsIgnoreCase("apkDown")) {
				JSONObject jb = json.optJSONObject("AppData");
				downloadApp(activity, url, jb);
			} else if (appAction.equalsIgnoreCase("apkPage")) {
				OnlinePageLauncher.runWebNoTitleOnUiThread(activity, url);
			} else if (appAction.equalsIgnoreCase("CheckAppStatus")) {
				checkAppStatus(activity, downloadWebView, json);
			} else if (appAction.equalsIgnoreCase("RegisterDownloadedCallback")) {
				// nothing to do
			} else if (appAction.equalsIgnoreCase("BeginHtmlGame")) {
				OnlinePageLauncher.runWebNoTitleOnUiThread(activity, url);
			} else if (appAction.equalsIgnoreCase("OpenApp")) {
				String packName = json.optString("packName");
				ApkInstallChecker.launchApp(activity, packName);
			}else if (appAction.equalsIgnoreCase("RegisterProgressCallbackSingle")) {
				 AbsDownloadWebView.RegisterApkMethod methodInfo = new AbsDownloadWebView.RegisterApkMethod();
			     methodInfo.parseFrom(json);
			     downloadWebView.registerApkMethod(methodInfo);
			}else if (appAction.equalsIgnoreCase("RegisterProgressCallbackBatch")) {
				AbsDownloadWebView.RegisterApkMethod methodInfo = new AbsDownloadWebView.RegisterApkMethod();
			     methodInfo.parseFrom(json);
			     downloadWebView.registerApkMethod(methodInfo);		 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one status entry per AppList element with a non-empty PackageName. It sends an object
	 * whose result key holds that array to the named callback on the UI thread, where WebView
	 * calls must run. A missing AppList, PackageName or Id throws a JSONException, which ends the
	 * method without any callback.
	 */
	public void checkAppStatus(Activity activity, WebView webView, JSONObject json) {
		try {
			String callback = json.optString("Callback", "");
			JSONArray jsonArray = json.getJSONArray("AppList");
			int length = jsonArray == null ? 0 : jsonArray.length();
			JSONObject result = new JSONObject();
			JSONArray errorList = new JSONArray();
			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String packageName = obj.getString("PackageName");
				String id = obj.getString("Id");
				String apkName = obj.optString("ApkName", "");
				if (!StringUtil.isEmpty(packageName)) {
					JSONObject status = new AppStatus(packageName, id, apkName).toJson(activity);
					if (status != null) {
						errorList.put(status);
					}
				}
			}
			result.put("result", errorList);
			final String resultStr = result.toString();

			final String callbackFinal = callback;
			// 回调在UI线程执行
			activity.runOnUiThread(new ResultCallbackTask(this, webView, callbackFinal, resultStr));
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Pushes the status of packName to the registered progress callback; with an empty apkName,
	 * AppStatus finds the download by scanning for the package. Nothing is sent without a
	 * registered callback.
	 */
	public void sendAppStatus(CustomWebView wbView,String packName){
		if(StringUtil.isEmpty(packName)){
			return;
		}
		AppStatus as = new AppStatus(packName, "", "");
		AbsDownloadWebView.RegisterApkMethod apkMethod = wbView.getRegisterApkMethod();
		if(apkMethod!=null){
			WebJsBridge.callJsWithOneArg(wbView, apkMethod.callbackName, as.toJson(wbView.getContext()).toString());
		}
	}

	/**
	 * 下载事件回调
	 */
	protected void onDownloadEvent(CustomWebView webView, String action, Bundle extras) {
		if (webView == null || extras == null)
			return;
		String fileName = extras.getString("FileName");
		if (StringUtil.isEmpty(fileName))
			return;
		// Change events are throttled through the shared WebJsBridge.lastTimestamp: with a last
		// send at 1000 ms, an event at 1300 is dropped, and one at 1600 is sent and becomes the
		// new mark. Cancel reports the package named in extras, other non-empty actions send the
		// file status unthrottled, and an empty action sends nothing.
		long now = SystemClock.uptimeMillis();
		String packageName = null;
		if (StringUtil.isEmpty(action)) {
		} else if (action.equals("com.torbedor.iReader.download.Change")) {
			// when download status changes
			if (now > WebJsBridge.lastTimestamp + 500) {
				WebJsBridge.lastTimestamp = now;
				sendFileStatus(webView, fileName);
			}
		} else if (action.equals("com.torbedor.iReader.download.Cancel")) {
			// when file download is canceled
			packageName = extras.getString("PackageName");
			if (StringUtil.isEmpty(packageName)) {
				packageName = "";
			}
			AppStatus as = new AppStatus(packageName, "", fileName);
			AbsDownloadWebView.RegisterApkMethod apkMethod = webView.getRegisterApkMethod();
			// A callback registered with an empty packageName receives every package, otherwise
			// only the matching one, and only while the registration is active.
			if (apkMethod != null && apkMethod.isActive() && (StringUtil.isEmpty(apkMethod.packageName) || apkMethod.packageName.equals(packageName))) {
				WebJsBridge.callJsWithOneArg(webView, apkMethod.callbackName, as.toJson(webView.getContext()).toString());
			}
		} else {
			// other download events, send the app status to js
			sendFileStatus(webView, fileName);
		}
	}

	/**
	 * Sends the status of the APK download named fileName to the registered JS callback.
	 */
	private void sendFileStatus(CustomWebView webView, String fileName) {
		// Only downloads whose record carries extraInfo are reported, because the package name is
		// taken from it.
		final String fullPath = FileDownloadConfig.getDownloadFullPath(fileName);
		final FileProperty property = FileDownloadManager.getInstance().getProperty(fullPath);
		if (property != null && property.extraInfo != null) {
			AppStatus as = new AppStatus(property.extraInfo.getApkPackageName(), "", fileName);
			AbsDownloadWebView.RegisterApkMethod apkMethod = webView.getRegisterApkMethod();
			if (apkMethod != null && apkMethod.isActive() && (StringUtil.isEmpty(apkMethod.packageName) || apkMethod.packageName.equals(property.extraInfo.getApkPackageName()))) {
				WebJsBridge.callJsWithOneArg(webView, apkMethod.callbackName, as.toJson(webView.getContext()).toString());
			}
		}
	}

	private void downloadApp(Activity activity, String url, JSONObject extras) {
		ApkDownloadManager.startDownload(activity, DownloadLauncher.taskFromJsonUrl(extras, url));
	}

	/**
	 * A net type of -1 counts as no network; the result is posted so that loadUrl runs on the web
	 * view's thread.
	 */
	public void checkNetwork(final AbsDownloadWebView webView) {
		final int networkType = Device.getNetType();
		final boolean networkDisabled = networkType == -1;
		webView.post(new NetworkCheckTask(this, webView, networkDisabled));
	}

	/**
	 * Records event sd05 with pos 2 through the plugin platform, then opens the capture screen on
	 * the current activity.
	 */
	public void openScanner(JSONObject extras) {
		IPlatform p = new PluginPlatform();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pos", "2");
		String eventId = "sd05";
		p.event(eventId, map);
		Activity act = APP.getCurrActivity();
		p.startCaptureActivity(act);
	}

	/**
	 * 返回应用下载状态,js调用时,以JSONArray传入<br/>
	 * 返回字段如下:
	 * <ul>
	 * <li>{@link #KEY_PACKAGE_NAME}: 包名</li>
	 * <li>{@link #KEY_ID}: 应用的id</li>
	 * <li>{@link #KEY_STATUS}: 安装状态</li>
	 * </ul>
	 * 安装状态字段说明
	 * <ul>
	 * <li>{@link #STATUS_INIT}:初始状态</li>
	 * <li>{@link #STATUS_DOWNLOADING}: 正在下载</li>
	 * <li>{@link #STATUS_INSTALLED}:已安装</li>
	 * <li>{@link #STATUS_DOWNLOADED}: 已下载但未安装</li>
	 * <li>{@link #STATUS_PAUSED}: 暂停下载</li>
	 * <li>{@link #STATUS_FAILED}: 下载失败</li>
	 * </ul>
	 */
	private static final class AppStatus {
		// 自定义状态
		private static final int STATUS_INIT = 100;
		/**
		 * These codes are the values carried to JavaScript under the Status key.
		 */
		private static final int STATUS_DOWNLOADING = 200;
		private static final int STATUS_INSTALLED = 300;
		private static final int STATUS_DOWNLOADED = 400;
		private static final int STATUS_PAUSED = 500;
		private static final int STATUS_FAILED = 600;

        /**包名*/
		public String packageName;
        /**app的id*/
        public String appId;
        /**apk文件名*/
        public String apkName;

		// json keys ///////////////////////////
		/**包名*/
		private static final String KEY_PACKAGE_NAME = "PackageName";
		/**app的id*/
		private static final String KEY_ID = "Id";
		/**app的状态*/
		private static final String KEY_STATUS = "Status";
        /**app的版本码*/
		private static final String KEY_VERSION = "Version";
        /**下载进度*/
        private static final String KEY_PROGRESS = "Progress";
        /**apkName*/
        private static final String KEY_APK_NAME = "ApkName";

		private AppStatus(String packageName, String id, String apkName) {
			this.packageName = packageName;
			this.appId = id;
            this.apkName = apkName;
		}

		/**
		 * Finds the download record by the full path of apkName or, when apkName is empty, by
		 * scanning getFilePropertys(6) for a matching package name. A downloading or paused record
		 * reports STATUS_INIT when autoInstall is set. A finished record reports STATUS_DOWNLOADED
		 * only while its file still exists.
		 */
		protected JSONObject toJson(Context context) {
			JSONObject obj = new JSONObject();
			try {
                double progress=0;
                int code = -1;
                int status = STATUS_INIT;
                String fullPath = FileDownloadConfig.getDownloadFullPath(apkName);
                FileProperty property = null;
                if(StringUtil.isEmpty(apkName)){
                    ArrayList<FileProperty> alist = FileDownloadManager.getInstance().getFilePropertys(6);
                        if (alist != null) {
                            for (FileProperty property2 : alist) {
                                if (property2.extraInfo != null && !StringUtil.isEmpty(packageName) && !StringUtil.isEmpty(property2.extraInfo.getApkPackageName())
                                        && property2.extraInfo.getApkPackageName().equals(packageName)) {
                                        property = property2;
                                        break;
                                    }
                            }
                    }
               }else{
                    property = FileDownloadManager.getInstance().getProperty(fullPath);
               }
                             
                if (property != null)
                {
                    progress = property.downloadInfo.progress;
                    switch (property.downloadInfo.status)
                    {
                        case 1: // 下载中
                            status = property.autoInstall ? STATUS_INIT : STATUS_DOWNLOADING;
                            break;
                        case 2: // 暂停
                            status = property.autoInstall ? STATUS_INIT : STATUS_PAUSED;
                            break;
                        case 4: // 已下载
                            status = FILE.isExist(property.getFilePath()) ? STATUS_DOWNLOADED : STATUS_INIT;
                            break;
                        default:
                            break;
                    }
                }

                // Only INIT or DOWNLOADED can become INSTALLED. If the package is installed,
                // Version holds its versionCode, and the status changes when there is no record or
                // the record's version code matches. For example, a finished download of version
                // 13 with version 12 installed stays DOWNLOADED with Version 12.
                if (status == STATUS_INIT || status == STATUS_DOWNLOADED)
                {
                    PackageInfo instance = ApkInstallChecker.getPackageInfo(context, packageName);
                    if (instance != null)
                    {
                        code = instance.versionCode;
                        if (property == null || (property.extraInfo != null && property.extraInfo.getVersionCode() == instance.versionCode))
                            status = STATUS_INSTALLED;
                    }
                }
                obj.put(KEY_PACKAGE_NAME, packageName);
                obj.put(KEY_ID, appId);
                obj.put(KEY_STATUS, status);
                obj.put(KEY_VERSION, code);
                obj.put(KEY_PROGRESS, progress);
			} catch (JSONException e) {
			}
			// After a JSONException the object may be only partly filled, but it is still returned
			// and never null.
			return obj;
		}
	}

	public DownloadJsBridge() {
	}

}
