/*
 * Smoothly scrolls the fragment's main grid shelf back to position 0, with no sort or folder
 * checks.
 */
package com.torbedor.iReader.bookshelf.ui;

class ScrollToTopTask implements Runnable {
		final BookShelfFragment fragment;

		ScrollToTopTask(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.gridShelf.smoothScrollToPosition(0);
		}
	}
