/*
 * Handles the result of submitting an auto-create row's name through its button. Codes in the
 * range record the outcome as a folder item for the row and redraw the list; other results show a
 * toast.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.app.APP;

class UpdateBookListCallback
        implements ActivityBookListCreater.CreateCallback {
    final AutoCreateButtonClickListener parent;

    UpdateBookListCallback(AutoCreateButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int resultCode, String message) {
        if ((resultCode >= 31213) && (resultCode <= 31220)) {
            // FolderItem is an inner class, so it must be created through the creator instance.
            ActivityBookListCreater.FolderItem folderItem = this.parent.adapter.creater.new FolderItem();
            folderItem.title = message;
            int i = this.parent.position;
            // Setting id, position and sortOrder all to the row index makes getView show both the
            // prompt and the update label for this row.
            folderItem.id = i;
            folderItem.position = i;
            folderItem.sortOrder = i;
            // Removing before adding keeps the list from gaining a second entry equal to this one
            // under FolderItem's equality.
            this.parent.adapter.creater.folderItems.remove(folderItem);
            this.parent.adapter.creater.folderItems.add(folderItem);
            // The adapter is refreshed before refreshFolderItem receives the message for the same
            // row.
            this.parent.adapter.notifyDataSetChanged();
            this.parent.adapter.creater.refreshFolderItem(message, this.parent.position);
        } else {
            APP.showToast(message);
        }
    }

    @Override
    public void onComplete() {
    }
}
