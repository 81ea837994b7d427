/*
 * Dialog footer listener that asks the base fragment to mark all messages as read on event 11.
 * Event 1 and other codes are ignored.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class MessageFooterDismissListener implements IDefaultFooterListener {

	final MessageBaseFragment baseFragment;
	final MessageFragment messageFragment;

	MessageFooterDismissListener(MessageFragment messageFragment, MessageBaseFragment baseFragment) {
		this.messageFragment = messageFragment;
		this.baseFragment = baseFragment;
	}

	@Override
	public void onEvent(int what, Object msg) {
		switch (what) {
			case 1:
				break;
			case 11:
				// With a null base fragment the event does nothing instead of throwing.
				if (baseFragment != null) {
					baseFragment.markAllAsReadRequest();
				}
				break;
		}
	}
}
