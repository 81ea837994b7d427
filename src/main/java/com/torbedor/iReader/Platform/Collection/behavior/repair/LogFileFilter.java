/*
 * FileFilter used by BehaviorLogUploader.scanLogFiles to sort and prune the log directory, writing
 * results straight into the uploader's package-visible fields. Files at or past the retention age,
 * and empty or unreadable files, are deleted. .sjbd files of at least minFileSize that are not
 * listed as failed deletions become upload candidates, and unlisted .iz files become leftovers.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

class LogFileFilter implements FileFilter {

	final BehaviorLogUploader uploader;

	LogFileFilter(BehaviorLogUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public boolean accept(File pathname) {
		boolean acceptable = false;// 是否符合上传校验标准
		int fileDays = ClientDataUtil.toDateInt(pathname.lastModified());
		int todayDate = ClientDataUtil.toDateInt(-1L);
		// reserveDays is added straight to the date value from ClientDataUtil.toDateInt and
		// compared with today's value.
		if (fileDays + EventConstants.reserveDays <= todayDate) {// 先清除过期的文件
			pathname.delete();
			return false;//删除文件
		} else if (pathname.length() > 0 && pathname.canRead()) {
			String name = pathname.getName();
			if (name.endsWith(".sjbd") && !name.endsWith(".iz")) {
				acceptable = true;// 符合上传标准
				// The list is created for any readable .sjbd file, even one too small to add, so
				// run also checks it for emptiness.
				if (uploader.uploadCandidates == null) {
					uploader.uploadCandidates = new ArrayList<File>();
				}
				if (pathname.length() >= uploader.minFileSize && (uploader.failedFileNames == null || !uploader.failedFileNames.contains(name))) {
					uploader.uploadCandidates.add(pathname);// 达到最小大小的文件加入待上传列表
				}
			} else if (name.endsWith(".iz")
					&& (uploader.failedFileNames == null || !uploader.failedFileNames.contains(name))) {
				if (uploader.leftoverFiles == null) {
					uploader.leftoverFiles = new ArrayList<File>();
				}
				uploader.leftoverFiles.add(pathname);// 上次操作遗留下的iz文件
			}
		} else {// 清除空文件或不可读的文件
			pathname.delete();
		}
		return acceptable;
	}

}
