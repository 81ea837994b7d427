/*
 * Long-pressing a message outside edit mode, for any type other than "recommend", passes the
 * position to the item listener's onTabSelected.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MessageBaseFragment fragment;

	MessageItemLongClickListener(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!fragment.mIsEditing && !fragment.getType().equals("recommend")) {
			if (fragment.mItemListener != null) {
				fragment.mItemListener.onTabSelected(position);
			}
		}
		// The long press is always consumed, even when nothing was done.
		return true;
	}
}
