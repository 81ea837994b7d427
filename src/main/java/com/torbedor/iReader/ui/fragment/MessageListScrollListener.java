/*
 * Starts loading more messages when the list is scrolled to its end. This happens only outside
 * edit mode, with a non-empty adapter and visible rows.
 */
package com.torbedor.iReader.ui.fragment;

import android.widget.AbsListView;

import com.torbedor.iReader.ui.view.message.MsgFooterView;

class MessageListScrollListener implements AbsListView.OnScrollListener {
	final MessageBaseFragment fragment;

	MessageListScrollListener(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!fragment.mIsEditing && fragment.mAdapter.getCount() != 0 && visibleItemCount != 0) {
			if (fragment.mFooterView.getState() == 0) {
				// For example, first 10 plus visible 5 equals total 15, which means the last row
				// is on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// The footer is moved off state 0 before the request, so further scroll
					// callbacks do not start another load.
					fragment.mFooterView.setState(MsgFooterView.STATE_LOADING);
					fragment.mPresenter.pullUpLoadMore();
				}
			}
		}
	}
}
