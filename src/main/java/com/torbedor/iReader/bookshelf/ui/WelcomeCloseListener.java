/*
 * Closes the welcome activity through the shelf activity once the main tab frame reports that its
 * drawing has finished.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;

class WelcomeCloseListener implements NightAnimateMainTabFrameLayout.OnDrawFinishedListener {
    final ActivityBookShelf shelf;

    WelcomeCloseListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onDrawFinished() {
        shelf.closeWelcomeActivity();
    }
}
