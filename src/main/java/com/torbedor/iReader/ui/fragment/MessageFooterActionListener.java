/*
 * Dialog footer listener that reloads the base fragment's message data on event 11. Event 1 and
 * every other event code do nothing.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class MessageFooterActionListener implements IDefaultFooterListener {
	final MessageBaseFragment baseFragment;
	final MessageFragment messageFragment;

	MessageFooterActionListener(MessageFragment messageFragment, MessageBaseFragment baseFragment) {
		this.messageFragment = messageFragment;
		this.baseFragment = baseFragment;
	}

	@Override
	public void onEvent(int what, Object msg) {
		switch (what) {
			// Event 1 is handled as a no-op.
			case 1:
				break;
			case 11:
				baseFragment.refreshData();
				break;
		}
	}
}
