/*
 * Uploads behavior files. configure stores the directory and tag and forwards the other values to
 * UploadTask.init. collectFiles lists the directory through SizeLimitedFileFilter, which gathers
 * matching files while keeping the task's running size below its limit.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import upload.BehaviorConstants;
import upload.UploadTask;

public class BehaviorFileUpload extends UploadTask {
	public static final String FILE_SUFFIX = ".sdiz";
	private String directory;
	private String idTag;

	public void configure(String tag, String id, String dir, String eventedKey, long bytesValue, int intValue, int extraValue,
						  String url) {
		// init takes extraValue before url and intValue last, an order unlike configure's
		// parameters.
		super.init(BehaviorConstants.ACTION_BEHAVIOR_UPLOAD_STATISTICS, eventedKey, bytesValue, extraValue,
				url, intValue);
		directory = dir;
		idTag = tag;
	}

	@Override
	protected List<File> collectFiles() {
		File dir = new File(directory);
		// Returns null rather than an empty list when the directory is missing.
		if (!dir.exists())
			return null;

		List<File> names = new ArrayList<File>();
		String prefix = BehaviorCollector.FILE_PREFIX + "_" + idTag;
		dir.listFiles(new SizeLimitedFileFilter(this,prefix,names));
		return names;
	}
}
