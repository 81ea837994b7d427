/*
 * Key hook for the add-menu dialog: releasing the menu key dismisses the open addMenuDialog and
 * reports the key as handled.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class ShelfKeyListener implements OnZYKeyListener {
		final BookShelfFragment fragment;

		ShelfKeyListener(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onKeyCallback(ZYDialog dialog, int which, KeyEvent event) {
			boolean ret = true;
			if (fragment.addMenuDialog != null && (event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (KeyEvent.ACTION_UP == event.getAction())) {
				fragment.addMenuDialog.dismiss();
			} else {
				// Any other key, a key press rather than a release, or no open menu returns false,
				// leaving the event unhandled here.
				ret = false;
			}
			return ret;
		}
	}
