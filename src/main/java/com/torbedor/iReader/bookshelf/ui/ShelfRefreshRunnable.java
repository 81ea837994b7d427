package com.torbedor.iReader.bookshelf.ui;

class ShelfRefreshRunnable implements Runnable {
		final ShelfMoveAnimationListener parent;

		ShelfRefreshRunnable(ShelfMoveAnimationListener parent) {
			this.parent = parent;
		}

		/**
		 * Posted so that the folder view is released after the adapter refresh has run.
		 */
		@Override
		public void run() {
			parent.fragment.releaseFolderView();
		}
	}
