/*
 * Reacts to long presses and drag starts on shelf items. Both ignore a null view and reset the
 * scroll at the top while the header is pulled.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class ShelfItemEventListener implements ShelfListeners.ItemEventListener {
    final BookShelfFragment fragment;

    ShelfItemEventListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLongPressed(BookImageView view, int position) {
        if (view != null) {
            fragment.hideDigest();
            // The event value is 2 for position 1 and 1 for any other position.
            BEvent.event("mu02", position == 1 ? 2 : 1);
            // A long press enters edit-drag mode with the pressed view.
            fragment.setShelfMode(BookShelfFragment.ShelfMode.Eidt_Drag, view, null);
            if (fragment.isHeaderPulled()) {
                fragment.resetScrollIfTop();
            }
        }
    }

    @Override
    public void onItemDragStarted(BookImageView view, int position) {
        if (view != null && fragment.isHeaderPulled()) {
            fragment.resetScrollIfTop();
        }
    }
}
