/*
 * Listens to the folder move animation. At the start it marks the fragment as loading and stores
 * the fragment's shelf mode in the manager. At the end it hides the folder view, clears loading,
 * checks the moved book and refreshes the adapter, then, if refresh is set, posts
 * ReleaseFolderViewRunnable.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.view.View;
import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

class ShelfMoveAnimationListener implements Animation.AnimationListener {
		final BookShelfFragment fragment;
		final BookInfo2 book;
		final boolean refresh;

		ShelfMoveAnimationListener(BookShelfFragment fragment, BookInfo2 book, boolean refresh) {
			this.fragment = fragment;
			this.book = book;
			this.refresh = refresh;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			fragment.isLoading = true;
			BookShelfManager.getInstance().setDisplayMode(fragment.shelfMode);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			fragment.folderView.setVisibility(View.INVISIBLE);
			fragment.isLoading = false;
			fragment.checkBookAvailable(book);
			fragment.refreshAdapter();
			if (refresh) {
				// The release is posted rather than run inline, so it happens after this callback
				// and the adapter refresh above.
				IreaderApplication.getInstance().getHandler().post(new ReleaseFolderViewRunnable(ShelfMoveAnimationListener.this));
			}
		}
	}
