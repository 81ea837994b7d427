/*
 * Posted task that redraws the message list's rows by invalidating the list view's child views.
 */
package com.torbedor.iReader.ui.fragment;

class MessageInvalidateRunnable implements Runnable {
	final MessageBaseFragment fragment;

	MessageInvalidateRunnable(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.mListView.invalidateViews();
	}
}
