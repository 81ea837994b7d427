/*
 * Routes clicks on cartoon book rows of DownloadListAdapter back to that adapter and its
 * presenter. It also records delete and open clicks through DownloadStats. Outside edit mode a row
 * click opens the book's detail page. In edit mode, clicks and selection changes refresh the
 * selected count and the select-all state.
 */
package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.cartoon.CartoonBook;
import download.stats.DownloadStats;

class CartoonBookItemListener implements DownloadViewHolder.ItemActionListener {

    final DownloadListAdapter owner;

    CartoonBookItemListener(DownloadListAdapter downloadListAdapter) {
        this.owner = downloadListAdapter;
    }

    @Override
    public void onCheckClicked(Object data) {
        handleCheck((CartoonBook) data);
    }

    @Override
    public void onItemClicked(Object data) {
        handleItemClick((CartoonBook) data);
    }

    public void handleCheck(CartoonBook data) {
        if (data != null) {
            if (owner.listener != null)
                owner.listener.confirmDeleteItem(data);
            // The delete click is recorded even when no presenter is attached.
            DownloadStats.clickDeleteDownloaded();
        }
    }

    public void handleItemClick(CartoonBook data) {
        if (!owner.editMode) {
            if (data != null) {
                // The open click is recorded before the presenter check, so it is counted even
                // when nothing opens.
                DownloadStats.clickBookmarkDownloaded(data.bookId, data.bookName);
                // Unlike album rows, the detail type here is the fixed value 28 rather than one
                // parsed from the item.
                if (owner.listener != null)
                    owner.listener.openDetail(data.bookId, data.bookName, 28, false);
            }
        } else {
            owner.notifySelectedCount();
            owner.updateSelectAllState();
        }
    }

    @Override
    public void onSelectionChanged() {
        owner.notifySelectedCount();
        owner.updateSelectAllState();
    }
}
