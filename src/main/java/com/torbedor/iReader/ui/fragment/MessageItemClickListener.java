/*
 * Forwards message list item clicks to the presenter only outside edit mode. While editing, a
 * click is dropped here.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final MessageBaseFragment fragment;

	MessageItemClickListener(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!fragment.mIsEditing) {

			fragment.mPresenter.onItemClick(parent, view, position, id);
		}
	}
}
