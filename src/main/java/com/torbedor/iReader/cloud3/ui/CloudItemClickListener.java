/*
 * Passes a row click in CloudNoteBookAdapter to owner.listener.onBookClicked with the bound item;
 * when no listener is set, the click does nothing.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;

import com.torbedor.iReader.cloud3.vo.BookSyncInfo;

class CloudItemClickListener implements View.OnClickListener {
	final CloudNoteBookAdapter owner;
	final BookSyncInfo item;

	CloudItemClickListener(CloudNoteBookAdapter owner, BookSyncInfo item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (this.owner.listener != null) {
			this.owner.listener.onBookClicked(item);
		}
	}
}
