/*
 * Adds local files to the bookshelf on a background thread. It raises the manager's adding flag,
 * calls onStart, runs each eligible item through LocalBookAnalyzer inside one database
 * transaction, and reports the accepted items and their count through onFinished. Clearing
 * manager.adding from another thread stops the loop before the next item.
 */
package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.LOG;

import app.book.local.LocalBookAnalyzer;

import java.util.ArrayList;

class AddToShelfTask implements Runnable{

	final FileIndexManager manager;
	final FileIndexManager.ShelfCallback callback;
	final ArrayList files;
	final  boolean deleteFromDisk ;
	final boolean skipChecks;

	AddToShelfTask(FileIndexManager manager ,FileIndexManager.ShelfCallback callback, ArrayList files,
			boolean deleteFromDisk,boolean skipChecks){

		this.manager = manager;
		this.callback = callback;
		this.files = files;
		this.deleteFromDisk = deleteFromDisk;
		this.skipChecks = skipChecks;

	}
	@Override
	public void run() {
		final long currentTime = System.currentTimeMillis();
		LOG.I("LOG", "---------Thread Local File Add 2 Shelf---------------");
		manager.adding = true;

		if (callback != null) {
			callback.onStart();
		}

		int addCount = 0;
		ArrayList<LocalFileItem> addedBooks = new ArrayList<LocalFileItem>();
		// Locking the shared DBAdapter instance keeps other code that synchronizes on it out while
		// this transaction is open.
		synchronized (DBAdapter.getInstance()) {
			DBAdapter.getInstance().beginTransaction();
			try {
				int size = files.size();
				LocalBookAnalyzer analyzer = new LocalBookAnalyzer();
				LocalFileItem itemParse;
				for (int i = 0; i < size; ++i) {
					// This is the cancellation point; items already analyzed stay in addedBooks
					// and are still reported.
					if (!manager.adding) {
						break;
					}
					itemParse = (LocalFileItem) files.get(i);
					// With deleteFromDisk, every item is analyzed whatever its toAdd flag;
					// otherwise only items with toAdd set are tried, and addCount always equals
					// addedBooks.size().
					if (deleteFromDisk) {
						if (analyzer.analyzeBook(itemParse, true, skipChecks)) {
							itemParse.toAdd = false;
							itemParse.onShelf = true;
							addedBooks.add(itemParse);
							addCount++;
						}
					} else {
						if (itemParse.toAdd) {
							if (analyzer.analyzeBook(itemParse, false, skipChecks)) {
								itemParse.toAdd = false;
								itemParse.onShelf = true;
								addedBooks.add(itemParse);
								addCount++;
							}
						}
					}
				}
				final long endTime = System.currentTimeMillis();
				LOG.I("LOG", "---------Thread Local File Add 2 Shelf-  end --" + (endTime - currentTime));

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// This runs in finally, so the transaction is ended and onFinished is called on
				// this worker thread whether the loop completed, was cancelled or threw.
				DBAdapter.getInstance().setTransactionSuccessful();
				DBAdapter.getInstance().endTransaction();
				if (callback != null) {
					callback.onFinished(addedBooks, addCount);
				}
			}
			return;
		}


	}
}
