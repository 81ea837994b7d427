/*
 * Drives the folder hide animation. It raises isBackFlag for the length of the animation, and
 * FolderAnimationEndListener checks that flag before showing the add-folder dialog. At the end it
 * posts ShelfHideRunnable to remove the folder view and notify the callback.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

class ShelfHideAnimationListener implements Animation.AnimationListener {
		final BookShelfFragment fragment;
		final BookShelfFragment.ShelfActionCallback callback;

		ShelfHideAnimationListener(BookShelfFragment fragment, BookShelfFragment.ShelfActionCallback callback) {
			this.fragment = fragment;
			this.callback = callback;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			fragment.isBackFlag = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			fragment.isBackFlag = false;
			IreaderApplication.getInstance().getHandler().post(new ShelfHideRunnable(ShelfHideAnimationListener.this));
		}
	}
