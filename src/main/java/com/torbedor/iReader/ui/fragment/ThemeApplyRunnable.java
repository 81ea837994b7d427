package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import java.io.File;

class ThemeApplyRunnable implements Runnable {
	final ThemeDetailFragment.DownloadStatusHolder action;

	ThemeApplyRunnable(ThemeDetailFragment.DownloadStatusHolder action) {
		this.action = action;
	}

	@Override
	public void run() {
		// Applies the skin from "zy.skin" inside the unpacked directory for the skin's
		// name.
		action.owner.applySkin(action.owner.downloadInfo.pluginName, FileDownloadConfig.getSkinUnzipDstPath(action.owner.downloadInfo.pluginName) + File.separator + "zy.skin");
	}
}
