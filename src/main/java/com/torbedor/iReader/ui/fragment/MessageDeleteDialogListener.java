/*
 * Handles a choice in a message item's option dialog. The list dialog helper is updated for the
 * item position captured at construction.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class MessageDeleteDialogListener implements OnZYItemClickListener {
	final MessageBaseFragment fragment;
	final int position;

	MessageDeleteDialogListener(MessageBaseFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onItemClick(ZYDialog dlg, AdapterView<?> parent, View view, int position, long id) {
		// This uses the field position, not the dialog row passed as the parameter of the same
		// name.
		fragment.mListDialogHelper.updateView(this.position);
		switch ((int) id) {
			// The option with id 0 opens a delete confirmation dialog with the delete-message
			// title and tip. Its confirm listener then deletes the captured item.
			case 0:
				final IDefaultFooterListener confirmListener = new MessageDeleteConfirmListener(this);
				APP.showDialog(APP.getString(R.string.delete_message),
						APP.getString(R.string.message_delete_tip),
						confirmListener,
						null);
				break;
			default:
				break;
		}
	}
}
