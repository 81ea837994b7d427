/*
 * Posted at the end of the move animation when a refresh was requested; it calls the fragment's
 * releaseFolderView.
 */
package com.torbedor.iReader.bookshelf.ui;

class ReleaseFolderViewRunnable implements Runnable {
		final ShelfMoveAnimationListener parent;

		ReleaseFolderViewRunnable(ShelfMoveAnimationListener parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			parent.fragment.releaseFolderView();
		}
	}
