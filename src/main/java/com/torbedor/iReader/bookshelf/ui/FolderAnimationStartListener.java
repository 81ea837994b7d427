/*
 * Hooks a folder-open animation: at the start it refreshes the select-all text, and at the end it
 * attaches the fragment's item, drag, drop and rename listeners to the folder view the pager is
 * showing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

class FolderAnimationStartListener implements Animation.AnimationListener {
		final BookShelfFragment fragment;

		FolderAnimationStartListener(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			fragment.updateSelectAllText();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The folder view is looked up by a view id equal to the pager's current index; if
			// none is found, no listeners are attached.
			ViewGridFolder currentFolder = (ViewGridFolder) fragment.folderPager.findViewById(fragment.folderPager.getCurrentItem());
			if (currentFolder != null) {
				currentFolder.setFolderListener(fragment.itemEventListener);
				currentFolder.setDragStateListener(fragment.itemClickListener);
				currentFolder.setDropListener(fragment.dragListener);
				currentFolder.setFolderListener(fragment.itemEventListener);
				currentFolder.setNameChangeListener(fragment.nameSelectListener);
			}
		}
	}
