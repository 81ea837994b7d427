/*
 * Fetches the list of downloadable items for one numeric type and turns it into FileProperty
 * records. loadFromUrl issues a CacheHttpChannel GET whose events go through ListLoadListener back
 * into parseList. parseList registers every item with the FileDownloadManager singleton before
 * reporting to the ListCallback: event 5 with the list, or event 0 with null on failure.
 */
package com.torbedor.iReader.fileDownload;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.FontDirCheck;
import com.torbedor.net.CacheHttpChannel;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileDownloadListLoader {
	ListCallback listener;
	private CacheHttpChannel httpTask;

	public FileDownloadListLoader(ListCallback listener) {
		this.listener = listener;
	}

	public void cancel() {
		if (httpTask != null)
			httpTask.cancel();
		httpTask = null;
	}

	public void loadList(int type) {
		loadList(type, false);
	}

	public void loadList(int type, boolean fastMode) {
		loadFromUrl(URL.URL_FILE_DOWNLOAD_LIST, type, fastMode);
	}

	public void loadFromUrl(String urlPath, int type) {
		loadFromUrl(urlPath, type, false);
	}

	/**
	 * Type 0 sends nothing and never calls back. The type is appended straight onto urlPath, and
	 * fastMode adds the mode parameter after it. Each call overwrites httpTask, so cancel()
	 * reaches only the latest request.
	 */
	public void loadFromUrl(String urlPath, int type, boolean fastMode) {
		if (type != 0) {
			String url = null;
			if (fastMode)
				url = URL.appendURLParam(urlPath + type + "&mode=slient");
			else
				url = URL.appendURLParam(urlPath + type);
			httpTask = new CacheHttpChannel();
			httpTask.setEventListener(new ListLoadListener(this));
			httpTask.get(url);
		}
	}

	/**
	 * Type, ShowName, FileName and DownloadUrl use getters that throw when absent. One bad item
	 * therefore yields onResult(0, null) for the whole list, while items parsed before it stay
	 * added to the manager.
	 */
	void parseList(String result) {

		try {
			ArrayList<FileProperty> propertys = new ArrayList<FileProperty>();
			JSONObject jsonObj = new JSONObject(result);
			JSONArray jsonArray = jsonObj.getJSONArray("Result");
			int length = jsonArray == null ? 0 : jsonArray.length();

			for (int i = 0; i < length; i++) {
				JSONObject itemObj = jsonArray.getJSONObject(i);
				itemObj.optInt("Hidden", 0);

				int type = itemObj.getInt("Type");// 插件类型
				int version = itemObj.optInt("ver", 0);// 插件版本
				String name = itemObj.getString("ShowName");
				String fileName = itemObj.getString("FileName");// 插件文件名称

				String imageUrl = itemObj.optString("ImageUrl", "");// 插件图片URl
				String downloadUrl = itemObj.getString("DownloadUrl");// 插件下载URL

				String descriptionUrl = itemObj.optString("Introduce", "");// 插件介绍URL

				String checkCode = itemObj.optString("Crc", "");// 插件文件CRC校验码

				String needMinVersion = itemObj.optString("LowLimitVersion", "");// 需要的UI的版本
				String fileSize = itemObj.optString("Size", "");// 插件文件大小

				String category = itemObj.optString("Category", "");// 插件分类
				
				String previewImg =itemObj.optString("PreviewImg");

				if (!TextUtils.isEmpty(name)) {
					if ("方正悠黑".equals(name))
						fileName = "FZYouH.ttf";
				}
				String filePath = FontDirCheck.getFilePath(fileName);
				FileProperty prt = new FileProperty(type, filePath, 0, downloadUrl, imageUrl, fileName, fileSize,
						needMinVersion, checkCode, descriptionUrl, version, name, true, null, category,previewImg);

				// 本地文件已存在时标记为下载完成
				if (type == 1 || type == 7) {
					if (FILE.isExist(filePath)) {
						prt.downloadInfo.status = 4;
					}
				} else if (type == 2) {
					// Type 2 also counts as complete when the unzipped skin folder for this show
					// name already holds zy.skin, even if the downloaded file is absent.
					String filePathSkin = FileDownloadConfig.getSkinUnzipDstPath(name) + File.separator
							+ "zy.skin";
					if (FILE.isExist(filePath) || FILE.isExist(filePathSkin)) {
						prt.downloadInfo.status = 4;
					}
				} 

				prt.autoInstall = true;
				// add merges into an existing task with the same path instead of adding a second
				// one, then persists it.
				FileDownloadManager.getInstance().add(prt);
				propertys.add(prt);
			}
			if (listener != null) {
				listener.onResult(5, propertys);
			}

		} catch (Exception e) {
			if (listener != null) {
				listener.onResult(0, null);
			}
		}

	}

	public interface ListCallback {
		void onResult(int event, ArrayList<FileProperty> result);

	}

}
