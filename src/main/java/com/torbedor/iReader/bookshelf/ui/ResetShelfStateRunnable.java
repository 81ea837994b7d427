package com.torbedor.iReader.bookshelf.ui;

/**
 * Ends the window for a second back press: after it, one press counts as the first again.
 */
class ResetShelfStateRunnable implements Runnable {
    final ActivityBookShelf activity;

    ResetShelfStateRunnable(ActivityBookShelf activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPressCount = 0;
    }
}
