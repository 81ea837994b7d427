package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.presenter.MessageBasePresenter;

/**
 * Posted task that asks the presenter to refresh only if needed.
 */
class MessageReloadRunnable implements Runnable{
	final MessageBaseFragment fragment;

	MessageReloadRunnable(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		((MessageBasePresenter) fragment.mPresenter).refreshIfNeeded();
	}
}
