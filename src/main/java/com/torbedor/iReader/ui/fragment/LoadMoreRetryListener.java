package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.message.MsgFooterView;

class LoadMoreRetryListener implements MsgFooterView.OnStateChangeListener {
	final MessageBaseFragment fragment;

	LoadMoreRetryListener(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStateClick(int state) {
		// The error footer is tapped to retry loading more; other states are ignored.
		if (state == MsgFooterView.STATE_ERROR) {
			fragment.mPresenter.pullUpLoadMore();
		}
	}
}
