/*
 * Posted after books are moved into a named folder. It reports the moved count and the task's
 * callback to the target view via the fragment handler.
 */
package com.torbedor.iReader.bookshelf.ui;

class MoveBooksFolderDoneRunnable implements Runnable {
    final MoveBooksToClassTask owner;
    final int movedCount;

    MoveBooksFolderDoneRunnable(MoveBooksToClassTask owner, int movedCount) {
        this.owner = owner;
        this.movedCount = movedCount;
    }

    @Override
    public void run() {
        owner.targetView.onBooksMoved(movedCount, owner.callback);
    }
}
