/*
 * Handles the edit-mode action buttons of the message screen. The view tag picks the button, and
 * for button 1 the fragment's mCurrentIndex, written by the selection counts listener, chooses
 * between select all and clear.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class MessageActionClickListener implements View.OnClickListener {
	final MessageBaseFragment baseFragment;
	final MessageFragment messageFragment;


	MessageActionClickListener(MessageFragment messageFragment, MessageBaseFragment baseFragment) {
		this.messageFragment = messageFragment;
		this.baseFragment = baseFragment;
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		// Tag 2 deletes all messages in the base fragment.
		if (position == 2) {
			baseFragment.deleteAllMessages();
			return;
		}
		if (position == 1) {
			// Index 0 is set when nothing is selected, so the tap does nothing. Indexes 1 and 3
			// select every item, and 2, where all are selected, clears the selection.
			if (messageFragment.mCurrentIndex == 0) {
				return;
			}
			if (messageFragment.mCurrentIndex == 1) {
				baseFragment.selectAllItems();
			} else if (messageFragment.mCurrentIndex == 2) {
				baseFragment.clearSelection();
			} else if (messageFragment.mCurrentIndex == 3) {
				baseFragment.selectAllItems();
			}
		}
	}
}
