/*
 * Routes cartoon chapter row events to the adapter and its presenter. A delete goes to openChapter
 * plus a stats event. A tap outside edit mode asks the presenter to show the chapter through
 * showAd. In edit mode, taps and check changes refresh the adapter's checked count and select-all
 * state.
 */
package com.torbedor.iReader.batch.adapter;

import download.stats.DownloadStats;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.tools.StringUtil;

class CartoonSelectCallback implements DownloadViewHolder.ItemActionListener {
    final DownloadDetailAdapter adapter;

    CartoonSelectCallback(DownloadDetailAdapter downloadDetailAdapter) {
        this.adapter = downloadDetailAdapter;
    }

    @Override
    public void onItemClicked(Object item) {
        // The cast means any item that is not a CartoonChapter throws ClassCastException.
        handleItemClick((CartoonChapter) item);
    }

    @Override
    public void onCheckClicked(Object item) {
        notifySelected((CartoonChapter) item);
    }

    /**
     * Reached from the delete popup through onCheckClicked. A null item is ignored.
     */
    public void notifySelected(CartoonChapter item) {
        if (item != null) {
            this.adapter.callback.openChapter(item);
            DownloadStats.clickDeleteChapter(item.getBookId());
        }
    }

    public void handleItemClick(CartoonChapter item) {
        if (!this.adapter.editMode) {
            // A tap outside edit mode needs a non-empty bookId. A non-numeric id makes parseInt
            // throw before showAd or the stats call runs.
            if (item != null && !StringUtil.isEmpty(item.bookId)) {
                // The presenter receives the numeric book id, the chapter id and the fixed value
                // 1.
                this.adapter.callback.showAd(Integer.parseInt(item.bookId), item.chapterId, 1);
                DownloadStats.clickChapterContent(item.bookId, item.chapterId);
            }
            return;
        }
        // In edit mode the tap only refreshes totals; the status itself was already flipped by the
        // row's click listener.
        this.adapter.notifyCheckedCount();
        this.adapter.notifySelectAllState();
    }

    @Override
    public void onSelectionChanged() {
        this.adapter.notifyCheckedCount();
        this.adapter.notifySelectAllState();
    }
}
