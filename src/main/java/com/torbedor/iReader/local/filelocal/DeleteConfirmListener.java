/*
 * Dialog footer callback that starts the deletion the user confirmed, passing on the list, the
 * listener and the flag captured when the dialog was set up.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;

class DeleteConfirmListener implements IDefaultFooterListener {
    final FileLocalManager manager;
    final ArrayList items;
    final FileLocalManager.DeleteListener listener;
    final boolean deleteFromDisk;

    DeleteConfirmListener(FileLocalManager manager, ArrayList items, FileLocalManager.DeleteListener listener, boolean deleteFromDisk) {
        this.manager = manager;
        this.items = items;
        this.listener = listener;
        this.deleteFromDisk = deleteFromDisk;
    }

    @Override
    public void onEvent(int what, Object msg) {
        // Event 11 calls FileLocalManager.deleteBooks, which starts its own thread; event 1 and
        // every other code do nothing.
        switch (what) {
            case 1:
                break;
            case 11:
                this.manager.deleteBooks(items, this.listener, this.deleteFromDisk);
                break;
        }
    }
}
