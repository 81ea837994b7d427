/*
 * Confirm handler for deleting one message. On event 11 it reads the "id" of the item at the
 * stored position and asks the presenter to delete it for the fragment's type.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class MessageDeleteConfirmListener implements IDefaultFooterListener {
	final MessageDeleteDialogListener outer;


	MessageDeleteConfirmListener(MessageDeleteDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public void onEvent(int what, Object msg) {
		switch (what) {
			case 11:
				// The fragment and position are read back through the dialog listener that created
				// this one.
				int id = (int) outer.fragment.mPresenter.items.get(outer.position).get("id");
				outer.fragment.mPresenter.deleteOne(outer.fragment.getType(), outer.position, id);
				break;
			case 1:
				break;
		}
	}
}
