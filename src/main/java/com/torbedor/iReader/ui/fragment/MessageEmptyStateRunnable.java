/*
 * Shows the message list or the empty view, depending on whether the adapter has items.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class MessageEmptyStateRunnable implements Runnable {
	final MessageBaseFragment fragment;

	MessageEmptyStateRunnable(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.mAdapter.isEmpty()) {
			fragment.mListView.setVisibility(View.GONE);
			fragment.mEmptyView.setVisibility(View.VISIBLE);
		} else {
			fragment.mListView.setVisibility(View.VISIBLE);
			fragment.mEmptyView.setVisibility(View.GONE);
		}
		// The edit state is refreshed after the visibility change, so it matches the current list.
		fragment.refreshEditState();
	}
}
