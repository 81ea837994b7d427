/*
 * Runnable that ends the app process through APP.killProcessWhenExit when it runs. The activity it
 * is given is stored but never read.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;

/**
 * Kills the app process on exit.
 */
class ExitProcessRunnable implements Runnable {

    final ActivityBookShelf activity;

    ExitProcessRunnable(ActivityBookShelf ab) {
        activity = ab;
    }

    @Override
    public void run() {
        APP.killProcessWhenExit();
    }
}
