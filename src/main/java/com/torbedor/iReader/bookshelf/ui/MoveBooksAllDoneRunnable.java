/*
 * Posted after books are moved back to the main shelf. It gives the target view the moved count
 * and the task's callback.
 */
package com.torbedor.iReader.bookshelf.ui;

class MoveBooksAllDoneRunnable implements Runnable {
    final MoveBooksToClassTask owner;
    final int movedCount;

    MoveBooksAllDoneRunnable(MoveBooksToClassTask owner, int movedCount) {
        this.owner = owner;
        this.movedCount = movedCount;
    }

    @Override
    public void run() {
        owner.targetView.onBooksMoved(movedCount, owner.callback);
    }
}
