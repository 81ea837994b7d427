/*
 * Describes one downloadable item together with its DownloadInfo2, and converts it to and from
 * JSON for the download cache. toBaseJson and toJsonString write the same descriptive keys, but
 * only toBaseJson adds file name, status, size and URL. The cache stores toJsonString output and
 * keeps those four values in separate columns. fromJson requires only Type and fills defaults for
 * the rest, leaving fileName, url and download state for the caller. Two instances are equal when
 * they share a non-empty file name.
 */
package com.torbedor.iReader.fileDownload;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import download.DownloadInfo2;

import java.io.Serializable;

import org.json.JSONObject;

public class FileProperty implements Serializable {
	/**
	 * Base and Ext are the two top-level sections that toJson writes; the other keys name fields
	 * inside Base.
	 */
	public static final String KEY_BASE = "Base";
	public static final String KEY_EXT = "Ext";
	public static final String KEY_TYPE = "Type";
	public static final String KEY_URL = "Url";
	public static final String KEY_ICON_URL = "IconUrl";
	public static final String KEY_SHOW_STATUS = "ShowStatus";
	public static final String KEY_DOWNLOAD_STATUS = "DownloadStatus";
	public static final String KEY_FILE_SIZE = "FileSize";
	public static final String KEY_FILE_NAME = "FileName";
	public static final String KEY_SHOW_SIZE = "ShowSize";
	public static final String KEY_APPLY_VERSION = "ApplyVersion";
	public static final String KEY_CRC = "CRC";
	public static final String KEY_INTRODUCE = "Introduce";
	public static final String KEY_VERSION = "Version";
	public static final String KEY_NAME = "Name";
	public static final String KEY_IS_RANGE = "isRange";
	public static final String KEY_CATEGORY = "Category";
	public static final String KEY_PREVIEW_IMG = "PreviewImg";
	private static final long serialVersionUID = -4090033680016780124L;

	/**
	 * DownloadCompleteHandler compares type against these codes, some of them written there as
	 * literals.
	 */
	public static final int BUFFER_SIZE = 4096;
	public static final int TYPE_FONT = 1;
	public static final int TYPE_SKIN = 2;
	public static final int TYPE_PLUGIN = 17;
	public static final int TYPE_APK = 6;
	public static final int TYPE_BOLD_FONT = 7;
	public static final int TYPE_PATCH = 8;
	public static final int TYPE_OTHER = 9;

	public int type;
	public boolean showStatus;
	public String iconUrl;
	public String url;
	public String showSize;
	public String applyVersion;
	public String crc;
	public String introduce;
	public double version;
	public String category;
	public String previewImg;
	public DownloadParams extraInfo;
	public boolean isRange;
	public String fileName;
	public long createTime;
	public String pluginName;
	public boolean autoInstall;
	/**
	 * Created by every constructor; fromJson and the cache overwrite its status or replace it.
	 */
	public DownloadInfo2 downloadInfo;
	/**
	 * An empty or null fullPath is replaced by the default download path for downloadFileName.
	 * showStatus starts true and createTime is the construction time, so records read back from
	 * storage must have these overwritten.
	 */
	public FileProperty(int type, String fullPath, int downloadStatus, String url, String iconUrl,
                        String downloadFileName, String showSize, String appVersion, String crc, String introduce,
                        double version, String displayName, boolean isRange, DownloadParams ext, String category,
                        String previewImg) {
		super();
		this.type = type;
		this.url = url;
		this.iconUrl = iconUrl;
		this.fileName = downloadFileName;
		this.showSize = showSize;
		this.applyVersion = appVersion;
		this.crc = crc;
		this.introduce = introduce;
		this.version = version;
		this.pluginName = displayName;
		this.isRange = isRange;
		this.showStatus = true;
		this.extraInfo = ext;
		this.category = category;
		this.previewImg = previewImg;
		if (fullPath == null || fullPath.equals("")) {
			fullPath = FileDownloadConfig.getDownloadFullPath(downloadFileName);
		}
		downloadInfo = new DownloadInfo2(fullPath, url, downloadStatus, isRange, true);
		this.createTime = System.currentTimeMillis();
	}
	/**
	 * Uses status 0, an empty apply version, CRC and introduction, and no extras, category or
	 * preview image.
	 */
	public FileProperty(int type, String fullPath, String url, String iconUrl, String downloadFileName,
                        String showSize, double version, String displayName, boolean isRange) {
		this(type, fullPath, 0, url, iconUrl, downloadFileName, showSize, "", "", "", version, displayName, isRange,
				null);
	}

	public FileProperty(int type, String fullPath, int downloadStatus, String url, String iconUrl,
			String downloadFileName, String showSize, String appVersion, String crc, String introduce, double version,
			String displayName, boolean isRange, DownloadParams ext) {
		this(type, fullPath, downloadStatus, url, iconUrl, downloadFileName, showSize, appVersion, crc, introduce,
				version, displayName, isRange, ext, null, null);
	}
	public String getFilePath() {
		return downloadInfo == null ? "" : downloadInfo.filePath;
	}
	
	/**
	 * Copies descriptive fields only; this instance keeps its own type, downloadInfo and
	 * createTime. extraInfo is shared by reference, not duplicated.
	 */
	public void copyFrom(FileProperty fileProperty) {
		if (fileProperty != null) {
			this.autoInstall = fileProperty.autoInstall;
			this.isRange = fileProperty.isRange;
			this.url = fileProperty.url;
			this.applyVersion = fileProperty.applyVersion;
			this.crc = fileProperty.crc;
			this.iconUrl = fileProperty.iconUrl;
			this.introduce = fileProperty.introduce;
			this.pluginName = fileProperty.pluginName;
			this.showSize = fileProperty.showSize;
			this.extraInfo = fileProperty.extraInfo;
			this.fileName = fileProperty.fileName;
			this.version = fileProperty.version;
			this.showStatus = fileProperty.showStatus;
			this.category = fileProperty.category;
			this.previewImg = fileProperty.previewImg;
		}
	}
	
	/**
	 * Any exception, or a null from toBaseJson, yields null rather than a partial object. Missing
	 * extras become an empty Ext object.
	 */
	protected JSONObject toJson() {
		JSONObject jsonObject = null;
		try {
			JSONObject base = null;
			jsonObject = new JSONObject();
			base = toBaseJson();
			if (base != null) {
				jsonObject.put(KEY_BASE, base);
				jsonObject.put(KEY_EXT,
						extraInfo == null ? new JSONObject() : extraInfo.toJson());
			} else {
				jsonObject = null;
			}
		} catch (Exception e) {
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * Reads downloadInfo, so a null downloadInfo makes this return null through the caught
	 * exception.
	 */
	protected JSONObject toBaseJson() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(KEY_TYPE, this.type);
			jsonObject.put(KEY_ICON_URL, this.iconUrl);
			jsonObject.put(KEY_SHOW_STATUS, this.showStatus ? 1 : 0);
			jsonObject.put(KEY_SHOW_SIZE, this.showSize);
			jsonObject.put(KEY_APPLY_VERSION, this.applyVersion);
			jsonObject.put(KEY_CRC, this.crc);
			jsonObject.put(KEY_INTRODUCE, this.introduce);
			jsonObject.put(KEY_VERSION, this.version);
			jsonObject.put(KEY_NAME, this.pluginName);
			jsonObject.put(KEY_IS_RANGE, this.isRange);
			jsonObject.put(KEY_CATEGORY, this.category);
			jsonObject.put(KEY_PREVIEW_IMG, this.previewImg);
			jsonObject.put(KEY_FILE_NAME, this.fileName);
			jsonObject.put(KEY_DOWNLOAD_STATUS, this.downloadInfo.status);
			jsonObject.put(KEY_FILE_SIZE, this.downloadInfo.totalSize);
			jsonObject.put(KEY_URL, this.url);
		} catch (Exception e) {
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * Leaves out file name, status, size and URL, which the cache saves in their own columns and
	 * readFromCursor puts back. Returns an empty string if building the JSON fails.
	 */
	protected String toJsonString() {
		JSONObject jsonObject = null;
		String jsonString = "";
		try {
			jsonObject = new JSONObject();
			jsonObject.put(KEY_TYPE, this.type);
			jsonObject.put(KEY_ICON_URL, this.iconUrl);
			jsonObject.put(KEY_SHOW_STATUS, this.showStatus ? 1 : 0);
			jsonObject.put(KEY_SHOW_SIZE, this.showSize);
			jsonObject.put(KEY_APPLY_VERSION, this.applyVersion);
			jsonObject.put(KEY_CRC, this.crc);
			jsonObject.put(KEY_INTRODUCE, this.introduce);
			jsonObject.put(KEY_VERSION, this.version);
			jsonObject.put(KEY_NAME, this.pluginName);
			jsonObject.put(KEY_IS_RANGE, this.isRange);
			jsonObject.put(KEY_CATEGORY, this.category);
			jsonObject.put(KEY_PREVIEW_IMG, this.previewImg);
			jsonString = jsonObject.toString();
		} catch (Exception e) {
		}
		return jsonString;
	}

	/**
	 * Only Type is required: a missing or non-integer Type returns null. Other keys take defaults
	 * (showStatus 1, isRange true, category from the theme_default_category string), and url and
	 * fileName are left empty for the caller to set.
	 */
	protected static FileProperty fromJson(JSONObject jsonObject) {
		String iconUrl;
		String showSize;
		String applyVersion;
		String crc;
		String introduce;
		double version;
		String pluginName;
		boolean isRange;
		FileProperty fileProperty = null;
		try {
			int type = jsonObject.getInt(KEY_TYPE);
			iconUrl = jsonObject.optString(KEY_ICON_URL, "");
			boolean showStatus = jsonObject.optInt(KEY_SHOW_STATUS, 1) == 1;
			showSize = jsonObject.optString(KEY_SHOW_SIZE, "");
			applyVersion = jsonObject.optString(KEY_APPLY_VERSION, "");
			crc = jsonObject.optString(KEY_CRC, "");
			introduce = jsonObject.optString(KEY_INTRODUCE, "");
			version = jsonObject.optDouble(KEY_VERSION, 0);
			pluginName = jsonObject.optString(KEY_NAME, "");
			isRange = jsonObject.optBoolean(KEY_IS_RANGE, true);
			String category = jsonObject.optString(KEY_CATEGORY, APP.getString(R.string.theme_default_category));
			String previewImg = jsonObject.optString(KEY_PREVIEW_IMG, "");
			fileProperty = new FileProperty(type, "", 0, "", iconUrl, "", showSize, applyVersion, crc, introduce,
					version, pluginName, isRange, null, category, previewImg);
			// Forces status 0 whatever the JSON held; the cache then replaces downloadInfo with
			// the stored values.
			fileProperty.downloadInfo.status = 0;
			fileProperty.showStatus = showStatus;
		} catch (Exception e) {
			fileProperty = null;
		}
		return fileProperty;
	}
	public boolean isReady() {
		if (FILE.isExist(FileDownloadConfig.getDownloadFullPath(this.fileName)) && !TextUtils.isEmpty(this.crc)
				&& !this.crc.equals("0")) {
		}
		return true;
	}
	/**
	 * Identity is the file name alone. An argument with an empty or null file name never compares
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FileProperty) {
			FileProperty object = (FileProperty) o;
			if (!TextUtils.isEmpty(object.fileName) && object.fileName.equals(this.fileName)) {
				return true;
			} 
		}
		return false;
	}
}
