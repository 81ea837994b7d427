/*
 * Once books are added, this clears the activity's selected book ids and then calls the parent's
 * success callback, if one is set.
 */
package com.torbedor.iReader.online.ui.booklist;

class AddBookSuccessRunnable
        implements Runnable {
    final AddBookCallback parent;

    AddBookSuccessRunnable(AddBookCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.selectedBookIds.clear();
        if (this.parent.callback != null) {
            this.parent.callback.onAddBookSuccess();
        }
    }
}
