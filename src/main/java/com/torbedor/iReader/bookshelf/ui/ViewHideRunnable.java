/*
 * Runs after the edit bar animation: when visible is set it only hides selectBar; otherwise it
 * detaches selectBar and drops the sort items, select bar and title bar references.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

class ViewHideRunnable implements Runnable {
		final EditBarHideListener parent;

		ViewHideRunnable(EditBarHideListener parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			if (parent.visible) {
				parent.fragment.selectBar.setVisibility(View.INVISIBLE);
			} else {
				BookSHUtil.removeFromParent(parent.fragment.selectBar);
				parent.fragment.sortMenuItems = null;
				parent.fragment.selectBar = null;
				parent.fragment.titleBar = null;
			}
		}
	}
