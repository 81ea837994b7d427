/*
 * Receives the result of the delete dialog set up by FileIndexManager.confirmDelete and turns it
 * into either a cancel or a background deletion.
 */
package com.torbedor.iReader.local.fileindex;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;

class DeleteDialogListener implements IDefaultFooterListener {
	final FileIndexManager manager;
	final ArrayList files;
	final FileIndexManager.DeleteCallback callback;
	final boolean deleteFromDisk;

	DeleteDialogListener(FileIndexManager manager, ArrayList files, FileIndexManager.DeleteCallback callback, boolean deleteFromDisk){
		this.manager = manager;
		this.files = files;
		this.callback = callback;
		this.deleteFromDisk = deleteFromDisk ;
	}
	@Override
	public void onEvent(int what, Object msg) {
		switch (what) {
			// Clears the flag that DeleteBooksTask checks before each item.
			case 1: {
				manager.deleting = false;
				break;
			}
			// Starts DeleteBooksTask with the files, callback and disk mode captured at
			// construction.
			case 11: {
				manager.deleteInBackground(files, callback, deleteFromDisk);
				break;
			}
		}
	}

}
