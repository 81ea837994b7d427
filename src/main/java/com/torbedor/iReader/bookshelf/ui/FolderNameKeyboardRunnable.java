/*
 * Second step of the rename flow: asks UiUtil to show the soft keyboard for the folder name field,
 * reaching the fragment through the focus task's holder.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.tools.UiUtil;

class FolderNameKeyboardRunnable implements Runnable {
		final FolderNameFocusRunnable focusTask;

		FolderNameKeyboardRunnable(FolderNameFocusRunnable focusTask) {
			this.focusTask = focusTask;
		}

		@Override
		public void run() {
			UiUtil.requestVirtualKeyboard(focusTask.holder.fragment.getActivity() ,focusTask.holder.fragment.folderNameEdit);
		}
	}
