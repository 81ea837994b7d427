package com.torbedor.iReader.bookshelf.ui;

/**
 * Work left until the shelf has been shown: the welcome screen that started it is closed.
 */
class BookShelfStartupTask implements Runnable {
    final ActivityBookShelf activity;

    BookShelfStartupTask(ActivityBookShelf activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.closeWelcomeActivity();
        }
    }
}
