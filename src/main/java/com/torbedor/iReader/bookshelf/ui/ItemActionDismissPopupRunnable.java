/*
 * Runnable that dismisses the shelf's drag popup on behalf of an ItemActionListener.
 */
package com.torbedor.iReader.bookshelf.ui;

class ItemActionDismissPopupRunnable implements Runnable {

    final ItemActionListener outer;

    ItemActionDismissPopupRunnable(ItemActionListener ml) { outer = ml; }

    @Override
    public void run() {
        outer.gridShelf.dismissDragPopup();
    }
}
