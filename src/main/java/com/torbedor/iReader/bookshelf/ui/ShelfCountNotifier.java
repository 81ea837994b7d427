/*
 * Delivers the shelf's current book count to one listener; the size is read when this runs, not
 * when it was posted.
 */
package com.torbedor.iReader.bookshelf.ui;

class ShelfCountNotifier implements Runnable {
		final BookShelfManager manager;  final BookShelfManager.ShelfCountListener listener;

		ShelfCountNotifier(BookShelfManager manager, BookShelfManager.ShelfCountListener listener) {
			this.manager = manager;
			this.listener = listener;
		}

		@Override
		public void run() {
			listener.onCountChanged(manager.books.size());
		}
	}
