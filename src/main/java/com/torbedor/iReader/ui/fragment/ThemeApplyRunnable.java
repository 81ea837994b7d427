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
		// Applies the skin from "zy.skin" inside the unpacked directory for the download's file
		// name.
		action.owner.applySkin(action.owner.downloadInfo.fileName, FileDownloadConfig.getSkinUnzipDstPath(action.owner.downloadInfo.fileName) + File.separator + "zy.skin");
	}
}
