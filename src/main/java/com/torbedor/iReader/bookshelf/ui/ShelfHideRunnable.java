/*
 * Finishes hiding: makes folderOnlyView invisible, detaches it from its parent, then calls the
 * callback's onDismiss if a callback was given.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

class ShelfHideRunnable implements Runnable {
		final ShelfHideAnimationListener parent;

		ShelfHideRunnable(ShelfHideAnimationListener parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			parent.fragment.folderOnlyView.setVisibility(View.INVISIBLE);
			BookSHUtil.removeFromParent(parent.fragment.folderOnlyView);
			if (parent.callback != null) {
				parent.callback.onDismiss();
			}
		}
	}
