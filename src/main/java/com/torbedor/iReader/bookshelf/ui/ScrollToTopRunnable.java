/*
 * Smoothly scrolls to position 0: the main grid only when BookSHUtil.isTimeSort() holds, and the
 * current folder grid whenever one exists.
 */
package com.torbedor.iReader.bookshelf.ui;

class ScrollToTopRunnable implements Runnable {
		final BookShelfFragment fragment;

		ScrollToTopRunnable(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			if (BookSHUtil.isTimeSort()) {
				fragment.gridShelf.smoothScrollToPosition(0);
			}
			ViewGridFolder currentFolder = fragment.getCurrentFolder();
			if (currentFolder != null) {
				currentFolder.smoothScrollToPosition(0);
			}
		}
	}
