/*
 * Detaches the fragment's openBookView from its parent and drops the reference, leaving it null.
 */
package com.torbedor.iReader.bookshelf.ui;

	class ClearListRunnable implements Runnable {
		final BookShelfFragment fragment;

		ClearListRunnable(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			BookSHUtil.removeFromParent(fragment.openBookView);
			fragment.openBookView = null;
		}
	}
