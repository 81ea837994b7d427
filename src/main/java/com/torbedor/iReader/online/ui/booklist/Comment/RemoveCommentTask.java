/*
 * Applies a confirmed deletion on the UI side. The activity's initViews runs first, then the item
 * at the position captured when the request began is removed, and the list is refreshed.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

class RemoveCommentTask implements Runnable {

    final DeleteCommentCallback callback;

    RemoveCommentTask(DeleteCommentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.adapter.activity.initViews();
        // The removal is by index, so it relies on the rows not having shifted since the delete
        // was requested.
        callback.adapter.items.remove(callback.position);
        callback.adapter.notifyDataSetChanged();
    }

}
