/*
 * Tracks a panel animation through the fragment's isPanelAnimating flag, which is set at the start
 * and cleared at the end. On end it posts ShelfAnimationEndRunnable to the application handler,
 * which acts on the visible flag and the callback.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

class ShelfAnimationStartListener implements Animation.AnimationListener {
			final BookShelfFragment fragment;
			final boolean visible;
			final BookShelfFragment.ShelfActionCallback callback;

			ShelfAnimationStartListener(BookShelfFragment fragment, boolean visible, BookShelfFragment.ShelfActionCallback callback) {
				this.fragment = fragment;
				this.visible = visible;
				this.callback = callback;
			}

			@Override
			public void onAnimationStart(Animation animation) {
				fragment.isPanelAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fragment.isPanelAnimating = false;
				// Posting rather than running inline delays the menu and selection changes until
				// after this animation callback has returned.
				IreaderApplication.getInstance().getHandler().post(new ShelfAnimationEndRunnable(ShelfAnimationStartListener.this));
			}
		}
