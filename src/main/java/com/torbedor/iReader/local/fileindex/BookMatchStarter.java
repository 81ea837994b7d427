/*
 * Checks that both the scanned files and the book items are non-empty and then hands matching to a
 * new BookMatchWorker thread; when either list is null or empty, the callback is never called.
 */
package com.torbedor.iReader.local.fileindex;

import java.util.ArrayList;

class BookMatchStarter implements Runnable {

	final FileIndexManager manager;
	final ArrayList files;
	final ArrayList books;
	final FileIndexManager.DeleteCallback callback;


	BookMatchStarter(FileIndexManager manager,ArrayList files , ArrayList books ,FileIndexManager.DeleteCallback callback ){

		this.manager = manager;
		this.files = files;
		this.books = books;
		this.callback = callback;
	}

	@Override
	public void run() {
		if(files == null || files.size() == 0 || books == null || books.size() == 0) {
			return ;
		}

		new Thread(new BookMatchWorker(this)).start();
	}
}
