/*
 * Appends a fetched batch to the detail adapter, refreshes it and advances the page; with no
 * adapter the batch is dropped and page stays unchanged.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

class NotifyAdapterTask implements Runnable {

    final AbsActivityDetail detail;
    final ArrayList items;

    NotifyAdapterTask(AbsActivityDetail detail, ArrayList items) {
        this.detail = detail;
        this.items = items;
    }

    @Override
    public void run() {
        if (detail.adapter != null) {
            detail.adapter.addItems(items);
            detail.adapter.notifyDataSetChanged();
            detail.page++;
        }
    }
}
