/*
 * Hides the soft keyboard for the folder name field, reaching the fragment and its activity
 * through the rename close listener that created this task.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.tools.UiUtil;

class HideKeyboardRunnable implements Runnable {
	final ShelfRenameCloseListener parent;

	HideKeyboardRunnable(ShelfRenameCloseListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		UiUtil.hideVirtualKeyboard(parent.fragment.getActivity(), parent.fragment.folderNameEdit);
	}
}
