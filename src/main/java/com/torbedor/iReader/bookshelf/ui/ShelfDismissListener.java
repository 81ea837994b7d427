/*
 * Clears the fragment's addMenuDialog reference when the dialog is dismissed, so later null checks
 * see no open menu.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;

class ShelfDismissListener implements DialogInterface.OnDismissListener {
		final BookShelfFragment fragment;

		ShelfDismissListener(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			fragment.addMenuDialog = null;
		}
	}
