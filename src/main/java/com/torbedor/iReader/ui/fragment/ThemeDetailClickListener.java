/*
 * Handles a tap on a theme entry. Nothing happens when it is already the current reader skin, and
 * an empty name always proceeds.
 */
package com.torbedor.iReader.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

class ThemeDetailClickListener implements View.OnClickListener {
	final ThemeDetailFragment.DownloadStatusHolder action;

	ThemeDetailClickListener(ThemeDetailFragment.DownloadStatusHolder action) {
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens when the tapped skin is already the current reader skin; an empty
		// name always goes on.
		if (TextUtils.isEmpty(action.owner.downloadInfo.pluginName) || !action.owner.downloadInfo.pluginName.equals(ConfigMgr
				.getInstance()
				.getGeneralConfig().mReaderSkin)) {
			// A skin is applied only with status 4. The default theme needs no file, and every
			// other skin needs its unpacked "zy.skin" on disk.
			if (action.owner.downloadInfo.downloadInfo.status == 4
					&& (action.owner.downloadInfo.pluginName.equals(APP.getString(R.string.theme_default_title))
					|| FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(action.owner.downloadInfo.pluginName)
					+ File.separator
					+ "zy.skin")))
			{
				// The skin file path is the unpacked directory for the skin name plus "zy.skin".
				action.owner.applySkin(action.owner.downloadInfo.pluginName, FileDownloadConfig.getSkinUnzipDstPath(action.owner.downloadInfo.pluginName)
						+ File.separator
						+ "zy.skin");
			} else {
				// Otherwise the download manager changes the status of the entry for this file
				// path.
				FileDownloadManager.getInstance().changeStatus(action.owner.downloadInfo.downloadInfo.filePath);
			}
		}
	}
}
