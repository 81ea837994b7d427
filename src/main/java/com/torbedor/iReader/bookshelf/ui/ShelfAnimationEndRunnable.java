/*
 * Runs after a panel animation ends: if the panel was being shown it hides the bottom menu,
 * otherwise it deselects books and passes the callback along.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

class ShelfAnimationEndRunnable implements Runnable {
		final ShelfAnimationStartListener parent;

		ShelfAnimationEndRunnable(ShelfAnimationStartListener parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			if (parent.visible) {
				parent.fragment.bottomMenu.setVisibility(View.INVISIBLE);
			} else {
				parent.fragment.deselectBook(parent.callback);
			}
		}
	}
