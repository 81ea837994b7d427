/*
 * Updates the in-memory list after a rename. It finds the first item whose path equals the old
 * path, resets that item from the new path and notifies the listener on this worker thread; with
 * no match, nothing is reported.
 */
package com.torbedor.iReader.local.fileindex;

import java.io.File;
import java.util.ArrayList;

class  RenameFileTask implements Runnable {

	final FileIndexManager manager;
	final ArrayList files;
	final String originalPath;
	final String newPath;
	final FileIndexManager.RenameListener listener;

	RenameFileTask(FileIndexManager manager,  ArrayList files, String path, String name, FileIndexManager.RenameListener listener){
		this.manager = manager;
		this.files = files;
		this.originalPath = path;
		// The constructor's name argument is stored as the new full path that setFromFile reads.
		this.newPath = name;
		this.listener = listener;
	}
	@Override
	public void run() {
		LocalFileItem item;
		for (int i = 0; i < files.size(); ++i) {
			item = (LocalFileItem) files.get(i);
			if (originalPath.equals(item.path)) {
				item.setFromFile(new File(newPath));
				if (listener != null) {
					listener.onRenamed(item, newPath);
				}
				return;
			}
		}
	}
}
