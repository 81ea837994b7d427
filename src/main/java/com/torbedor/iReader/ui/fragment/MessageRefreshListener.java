/*
 * Swipe-to-refresh callback that asks the presenter for a user-triggered refresh of the message
 * list.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class MessageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final MessageBaseFragment fragment;

	MessageRefreshListener(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.mPresenter.refreshByUser();
	}
}
