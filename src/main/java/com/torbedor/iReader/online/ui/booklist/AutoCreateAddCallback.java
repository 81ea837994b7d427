/*
 * Receives the result of submitting a book list from an auto-create row click and keeps the row
 * index it was made for.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.iReader.app.APP;

class AutoCreateAddCallback implements ActivityBookListCreater.CreateCallback {
    final AutoCreateItemClickListener parent;
    final int position;

    AutoCreateAddCallback(AutoCreateItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onResult(int resultCode, String message) {
        // Results with a code in this range refresh the folder item for that row with the message
        // instead of showing a toast.
        if ((resultCode >= 31213) && (resultCode <= 31220)) {
            this.parent.creater.refreshFolderItem(message, this.position);
        } else {
            APP.showToast(message);
        }
    }

    @Override
    public void onComplete() {
    }
}
