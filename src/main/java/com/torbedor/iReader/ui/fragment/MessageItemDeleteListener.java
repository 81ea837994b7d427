/*
 * Adapter item callback that toggles the tapped position's selection in the presenter.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.message.adapter.MessageBaseAdapter;

class MessageItemDeleteListener implements MessageBaseAdapter.OnItemClickListener {
	final MessageBaseFragment fragment;

	MessageItemDeleteListener(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int position) {
		fragment.mPresenter.toggleSelected(position);
		// This runs after the toggle, so the listeners see the updated counts.
		fragment.notifyCountsChanged();
	}
}
