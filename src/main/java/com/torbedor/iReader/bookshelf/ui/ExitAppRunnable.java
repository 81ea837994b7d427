package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;

/**
 * An "isExit" intent reaching the running shelf: the app's exit work runs after the finish.
 */
class ExitAppRunnable implements Runnable {
    final ActivityBookShelf activity;

    ExitAppRunnable(ActivityBookShelf activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        APP.onAppExit();
    }
}
