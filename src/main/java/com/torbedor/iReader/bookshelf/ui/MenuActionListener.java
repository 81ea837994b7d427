/*
 * Responds to drag-state events from the folder-mode callback. Event 1 turns grid clicks off, and
 * event 2 turns them back on and then applies the result given by actionId. Each result adjusts
 * dragScale, the drag view's scaled or returning flags, the delegate's selection, or the stored
 * shelf position. Several cases dereference dragView, and case 31 also dereferences draggedItem,
 * so both must be set when event 2 arrives with those ids.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Reacts to drag-state events and updates the shelf accordingly.
 */
class MenuActionListener implements ShelfCallbacks.FolderModeListener {

    final ViewGridBookShelf gridShelf;

    MenuActionListener(ViewGridBookShelf gs) { gridShelf = gs; }

    @Override
    public void onMenuAction(int event, int actionId, int position) {
        switch (event) {
            // Clicks stay off from event 1 until event 2, so a tap cannot open a book mid-drag.
            case 1:
                gridShelf.clickEnabled = false;
                break;
            case 2:
                gridShelf.clickEnabled = true;
                switch (actionId) {
                    // Result 10 sets the drag view back to unscaled with a 1.1 drag scale, then
                    // notifies the shelf.
                    case 10:
                        gridShelf.dragView.scaled = false;
                        gridShelf.dragScale = 1.1f;
                        gridShelf.notifyBookRestored();
                        break;
                    // Results 12 and 15 clear the pending press and the returning flag and set the
                    // selection to -100. Result 12 then shows the dropped book.
                    case 12:
                        gridShelf.resetPendingPress();
                        gridShelf.dragView.isReturning = false;
                        if (gridShelf.shelfDelegate != null) {
                            gridShelf.shelfDelegate.setSelectedPosition(-100);
                        }
                        gridShelf.showDroppedBook();
                        break;
                    // Results 13 and 14 change only the drag scale, to 1.1 and 1.0 respectively.
                    case 13:
                        gridShelf.dragScale = 1.1f;
                        break;
                    case 14:
                        gridShelf.dragScale = 1.0f;
                        break;
                    case 15:
                        gridShelf.resetPendingPress();
                        gridShelf.dragView.isReturning = false;
                        if (gridShelf.shelfDelegate != null) {
                            gridShelf.shelfDelegate.setSelectedPosition(-100);
                        }
                        // Result 15 posts the popup dismissal instead of showing the book.
                        gridShelf.post(new MenuActionDismissPopupRunnable(this));
                        break;
                    // Result 31 moves the dragged item out of any folder onto the shelf at the
                    // given position.
                    case 31:
                        gridShelf.dragView.isReturning = false;
                        long itemId = gridShelf.draggedItem.fileSize;
                        // The in-memory item gets the same class name that is written to the
                        // database, so the two stay consistent before finishDrag runs.
                        gridShelf.draggedItem.md5 = "书架";
                        DBAdapter.getInstance().updateBookClass(itemId, "书架");
                        DBAdapter.getInstance().updateShelfItemAll(itemId, "书架", -1, position, 1);
                        if (gridShelf.shelfDelegate != null) {
                            gridShelf.shelfDelegate.setSelectedPosition(-100);
                        }
                        gridShelf.finishDrag();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
