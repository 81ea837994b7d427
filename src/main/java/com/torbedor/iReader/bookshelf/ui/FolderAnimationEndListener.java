/*
 * Animation listener whose end callback may open the add-folder dialog; the start and repeat
 * callbacks do nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

class FolderAnimationEndListener implements Animation.AnimationListener {
			final BookShelfFragment fragment;
			final int phase;
			final boolean animate;
			FolderAnimationEndListener(BookShelfFragment fragment, int phase, boolean animate) {
				this.fragment = fragment;
				this.phase = phase;
				this.animate = animate;
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dialog opens only for phase 0 with animate false, and only while neither the
				// hide animation (isBackFlag, set by ShelfHideAnimationListener) nor a folder
				// click (isFolderClicked) is under way.
				if (phase == 0 && !animate && !fragment.isBackFlag && !fragment.isFolderClicked) {
					fragment.showAddFolderDialog(fragment.getActivity());
				}
			}
		}
