/*
 * Cancels the adapter's running batch add-to-bookshelf task when the progress dialog is cancelled;
 * with no task started, nothing happens.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.app.APP;

class AddBookshelfCancelListener implements APP.OnProgressCancelListener {
    final AlbumAdapter adapter;

    AddBookshelfCancelListener(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCancel(Object data) {
        if (adapter.addTask != null) {
            adapter.addTask.cancel();
        }
    }
}
