/*
 * Scrolls the dialog's scroll view to its end; onCreate posts it with a delay after prefilling
 * text.
 */
package com.torbedor.iReader.idea;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable {

	final IdeaDialog dialog;

	ScrollToBottomTask(IdeaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
