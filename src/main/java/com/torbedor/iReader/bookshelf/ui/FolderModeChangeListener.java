package com.torbedor.iReader.bookshelf.ui;

/**
 * Animations of the folder's drag image: clicks wait while one runs. When the pick-up (21) ends,
 * reordering is let through after a short pause; when the image is back in its cell (22, 23), the
 * drag is over.
 */
class FolderModeChangeListener implements ShelfCallbacks.FolderModeListener {
    final ViewGridFolder folder;

    FolderModeChangeListener(ViewGridFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onMenuAction(int event, int actionId, int position) {
        if (event == 1) {
            folder.clickEnabled = false;
            return;
        }
        folder.clickEnabled = true;
        if (actionId == 21) {
            folder.scheduleDragCheck();
        } else if (actionId == 22 || actionId == 23) {
            folder.dismissPopup();
        }
    }
}
