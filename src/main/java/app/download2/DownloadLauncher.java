/*
 * Builds APK download tasks as FileProperty objects carrying DownloadParams install info from
 * several inputs: a query-string URI, two JSON layouts, an Android Bundle and a JSON string. Every
 * builder removes directories from the file name before resolving the save path through
 * FileDownloadConfig. All builders except taskFromJson take their report URL from
 * WebJsBridge.getApkReportUrl and store an appId parameter. Only downloadFromUri starts the
 * download itself, through ApkDownloadManager. The other builders return the task, or null when
 * required fields are missing or parsing fails, and optUrlFromJson extracts just the url field.
 */
package app.download2;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.DownloadParams;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileProperty;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class DownloadLauncher {
    /**
     * Keeps only the last path segment, so "dir/sub/app.apk" is resolved as "app.apk"; a null name
     * reaches getDownloadFullPath unchanged.
     */
    private static final String resolveDownloadPath(String fileName) {
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }
        return FileDownloadConfig.getDownloadFullPath(fileName);
    }

    /**
     * The type parameter is required: when it is missing or not numeric, Integer.parseInt throws
     * NumberFormatException, which is caught, and the call does nothing.
     */
    public static final void downloadFromUri(Activity act, String uri) {
        if (StringUtil.isEmpty(uri)) {
            return;
        }
        try {
            Uri parse = Uri.parse(uri);
            String appId = parse.getQueryParameter("id");
            int type = Integer.parseInt(parse.getQueryParameter("type"));
            String downloadUrl = parse.getQueryParameter("appurl");
            String showName = parse.getQueryParameter("appname");
            String fileName = parse.getQueryParameter("filename");
            String packageName = parse.getQueryParameter("packagename");
            String iconUrl = parse.getQueryParameter("softicon");
            String vCodeStr = parse.getQueryParameter("versionCode");
            // type 1 opens the market page instead of downloading
            if (type == 1) {
                OnlinePageLauncher.runOnlineOnUiThread(act, URL.URL_MARKET, true);
                return;
            }
            // Without both appurl and filename nothing is downloaded, and no error is reported.
            if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(fileName)) {
                String downloadPath = resolveDownloadPath(fileName);
                FileProperty fp = new FileProperty(6, downloadPath, downloadUrl, iconUrl, fileName, "", -1.0d, showName, true);
                String reportUrl = WebJsBridge.getApkReportUrl(appId);
                DownloadParams extra = new DownloadParams();
                // A missing versionCode becomes -1, while a non-numeric one throws and abandons
                // the download. The last flag is true only for type 2; for example, type 3
                // downloads with it false.
                extra.saveInstallInfo(reportUrl, packageName, "", StringUtil.isEmpty(vCodeStr) ? -1 : Integer.parseInt(vCodeStr), false, true, type == 2);
                extra.putParam("appId", appId);
                fp.extraInfo = extra;
                ApkDownloadManager.startDownload(act, fp);
            }
        } catch (NullPointerException e) {
        } catch (NumberFormatException e) {
        }
    }

    /**
     * downloadurl and filename_apk are mandatory, because getString throws JSONException when they
     * are absent and the catch turns that into a null return. Optional fields fall back to "" or,
     * for versioncode, 0. This builder takes the report URL from callback_url and adds no appId.
     */
    public static final FileProperty taskFromJson(JSONObject json) {
        FileProperty fp = null;
        try {
            String downloadUrl = json.getString("downloadurl");
            String filename_apk = json.getString("filename_apk");
            String softname = json.optString("softname");
            String packagename = json.optString("packagename");
            int versioncode = json.optInt("versioncode");
            String softicon = json.optString("softicon");
            String size = json.optString("size");
            String introduce = json.optString("introduce");
            String callbackUrl = json.optString("callback_url");
            String version = json.optString("version");
            DownloadParams extra = new DownloadParams();
            extra.saveInstallInfo(callbackUrl, packagename, version, versioncode, false, true, true);
            String savePath = resolveDownloadPath(filename_apk);
            fp = new FileProperty(6, savePath, 0, downloadUrl, softicon, filename_apk, size, "", "", introduce, versioncode, softname, true, extra);
        } catch (Exception e) {
        }
        return fp;
    }

    /**
     * The download URL comes from the caller, not from the JSON. IsInstall defaults to "1", so its
     * flag is on unless the field says otherwise, while Is2Manager must be exactly "1" to set its
     * flag. Only NullPointerException is caught, so a null json gives null.
     */
    public static final FileProperty taskFromJsonUrl(JSONObject json, String downloadUrl) {
        FileProperty fp = null;
        try {
            String ApkName = json.optString("ApkName", "");
            String ApkShowName = json.optString("ShowName", "");
            String ApkIconUrl = json.optString("IconUrl", "");
            String ApkSize = json.optString("ApkSize", "");
            int versioncode = json.optInt("versioncode");
            String packageName = json.optString("ApkPackageName", "");
            String IsInstall = json.optString("IsInstall", "1");
            String Is2Manager = json.optString("Is2Manager", "");
            String id = json.optString("id", "");
            String version = json.optString("version");
            String savePath = resolveDownloadPath(ApkName);
            String reportUrl = WebJsBridge.getApkReportUrl(id);
            DownloadParams downloadParams = new DownloadParams();
            downloadParams.saveInstallInfo(reportUrl, packageName, version, versioncode, false, IsInstall.equals("1"), Is2Manager.equals("1"));
            downloadParams.putParam("appId", id);
            fp = new FileProperty(6, savePath, 0, downloadUrl, ApkIconUrl, ApkName, ApkSize, "", "", "", versioncode, ApkShowName, true, downloadParams);
        } catch (NullPointerException e) {
        }
        return fp;
    }

    /**
     * A blank URL or FileName rejects the bundle with null. Other keys may be absent and are
     * passed on as null. Install info uses version code 0, and both trailing flags are set.
     */
    public static final FileProperty taskFromBundle(Bundle bundle) {
        FileProperty fp = null;
        if (bundle != null) {
            try {
                String downloadUrl = bundle.getString("URL");
                String fileName = bundle.getString("FileName");
                String packageName = bundle.getString("PackageName");
                String showName = bundle.getString("ShowName");
                String iconUrl = bundle.getString("IconURL");
                String apkSize = bundle.getString("ApkSize");
                String appId = bundle.getString("Id");
                if (StringUtil.isBlank(downloadUrl) || StringUtil.isBlank(fileName)) {
                    return null;
                }
                String savePath = resolveDownloadPath(fileName);
                String reportUrl = WebJsBridge.getApkReportUrl(appId);
                DownloadParams downloadParams = new DownloadParams();
                downloadParams.saveInstallInfo(reportUrl, packageName, "", 0, false, true, true);
                downloadParams.putParam("appId", appId);
                fp = new FileProperty(6, savePath, downloadUrl, iconUrl, fileName, apkSize, 0.0d, showName, true);
                fp.extraInfo = downloadParams;
            } catch (NullPointerException e) {
            }
        }
        return fp;
    }

    /**
     * Reads the short keys url, file, pk, name, icon, size and appid. Malformed JSON prints a
     * stack trace and returns null, because fp is still unset.
     */
    public static final FileProperty taskFromJsonString(String jsonString) {
        FileProperty fp = null;
        if (StringUtil.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            String downlaodUrl = json.optString("url");
            String downloadFileName = json.optString("file");
            String pk = json.optString("pk");
            String title = json.optString("name");
            String icon = json.optString("icon");
            String apkSize = json.optString("size");
            String appid = json.optString("appid");
            // Rejects a null or empty url or file before the StringUtil.isBlank test, the same
            // test taskFromBundle applies.
            if (TextUtils.isEmpty(downlaodUrl) || TextUtils.isEmpty(downloadFileName)) {
                return null;
            }
            if (StringUtil.isBlank(downlaodUrl) || StringUtil.isBlank(downloadFileName)) {
                return null;
            }
            String savePath = resolveDownloadPath(downloadFileName);
            String reportUrl = WebJsBridge.getApkReportUrl(appid);
            DownloadParams downloadParams = new DownloadParams();
            downloadParams.saveInstallInfo(reportUrl, pk, "", 0, false, true, true);
            downloadParams.putParam("appId", appid);
            fp = new FileProperty(6, savePath, downlaodUrl, icon, downloadFileName, apkSize, 0.0d, title, true);
            fp.extraInfo = downloadParams;
        } catch (NullPointerException e) {
            return null;
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return fp;
    }

    /**
     * Gives "" for empty input, malformed JSON, a missing url field or any other exception;
     * otherwise it gives the url value.
     */
    public static String optUrlFromJson(String jsonString) {
        String optString = "";
        if (TextUtils.isEmpty(jsonString)) {
            return optString;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            return json.optString("url", "");
        } catch (JSONException je) {
            je.printStackTrace();
            return optString;
        } catch (Exception e) {
            e.printStackTrace();
            return optString;
        }
    }
}
