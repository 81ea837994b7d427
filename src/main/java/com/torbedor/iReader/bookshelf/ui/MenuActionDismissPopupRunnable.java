/*
 * Runnable that dismisses the shelf's drag popup on behalf of a MenuActionListener.
 */
package com.torbedor.iReader.bookshelf.ui;

class MenuActionDismissPopupRunnable implements Runnable {

    final MenuActionListener owner;

    MenuActionDismissPopupRunnable(MenuActionListener ml) { owner = ml; }

    @Override
    public void run() {
        owner.gridShelf.dismissDragPopup();
    }
}
