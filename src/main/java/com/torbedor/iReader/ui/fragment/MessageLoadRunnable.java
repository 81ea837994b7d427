/*
 * Posted task that asks the presenter to refresh the message list if it needs it.
 */
package com.torbedor.iReader.ui.fragment;

class MessageLoadRunnable implements Runnable {
	final MessageBaseFragment fragment;

	MessageLoadRunnable(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.mPresenter.refreshIfNeeded();
	}
}
