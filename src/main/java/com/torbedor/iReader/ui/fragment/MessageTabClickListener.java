/*
 * Leaves edit mode for the given base fragment when the tapped view's tag is 1. Untagged views map
 * to -1 and are ignored.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class MessageTabClickListener implements View.OnClickListener {
	final MessageBaseFragment baseFragment;
	final MessageFragment messageFragment;


	MessageTabClickListener(MessageFragment messageFragment, MessageBaseFragment baseFragment) {
		this.messageFragment = messageFragment;
		this.baseFragment = baseFragment;
	}

	@Override
	public void onClick(View v) {
		int position = v.getTag() == null ? -1 : (int) v.getTag();
		if (position == 1) {
			messageFragment.exitEditMode(baseFragment);
		}
	}
}
