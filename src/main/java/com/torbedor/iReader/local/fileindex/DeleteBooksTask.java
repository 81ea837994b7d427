/*
 * Deletes the given items from storage on a background thread and removes their database rows,
 * reporting the removed items and a count through DeleteCallback. Clearing manager.deleting, as
 * DeleteDialogListener does on event 1, stops it before the next item.
 */
package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.DB.DBAdapter;

import app.book.local.FileUtils;

import java.io.File;
import java.util.ArrayList;

class DeleteBooksTask implements Runnable{
	final  FileIndexManager manager;
	final FileIndexManager.DeleteCallback callback;
	final ArrayList files;
	final boolean deleteFromDisk ;

	DeleteBooksTask(FileIndexManager manager, FileIndexManager.DeleteCallback callback, ArrayList files, boolean deleteFromDisk){
		this.manager = manager;
		this.callback = callback;
		this.files = files;
		this.deleteFromDisk = deleteFromDisk;
	}
	@Override
	public void run() {
		manager.deleting = true;

		if (callback != null) {
			callback.onStart();
		}

		FileUtils fileUtils = null;
		int deleteCount = 0;
		ArrayList<LocalFileItem> deleteBooks = new ArrayList<LocalFileItem>();
		try {
			fileUtils = new FileUtils();
			LocalFileItem item;
			File file;
			DBAdapter dbAdapter = DBAdapter.getInstance();
			for (int i = 0; i < files.size(); ++i) {
				if (!manager.deleting) {
					break;
				}
				item = (LocalFileItem) files.get(i);
				// With deleteFromDisk, every item is deleted but deleteCount counts only those
				// with toAdd; otherwise only toAdd items are touched and every success counts.
				if (deleteFromDisk) {
					file = new File(item.path);
					if (fileUtils.deleteContents(file)) {
						// The database row is removed only after deleteContents reports success,
						// so a file that could not be deleted keeps its row.
						dbAdapter.deleteBook(item.path);
						deleteBooks.add(item);
						if (item.toAdd) {
							deleteCount++;
						}
					}
				} else {
					if (item.toAdd) {
						file = new File(item.path);
						if (fileUtils.deleteContents(file)) {
							dbAdapter.deleteBook(item.path);
							deleteBooks.add(item);
							deleteCount++;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Called from finally on this worker thread, including after a cancel or an exception,
			// with whatever was deleted so far.
			if (callback != null) {
				callback.onFinished(deleteBooks, deleteCount);
			}
		}

		return;
	}
}
