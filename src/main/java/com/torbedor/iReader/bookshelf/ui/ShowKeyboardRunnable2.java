package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.tools.UiUtil;

/**
 * Shows the soft keyboard for the folder name field.
 */
class ShowKeyboardRunnable2 implements Runnable {
		final SearchFocusRunnable focusTask;

		ShowKeyboardRunnable2(SearchFocusRunnable focusTask) {
			this.focusTask = focusTask;
		}

		@Override
		public void run() {
			UiUtil.requestVirtualKeyboard(focusTask.holder.fragment.getActivity() ,focusTask.holder.fragment.folderNameEdit);
		}
	}
