/*
 * Stores a fetched batch as dataList, appends it to the adapter, refreshes and advances page by
 * one; dataList holds only the latest batch while the adapter accumulates all.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import java.util.ArrayList;

class SetListTask implements Runnable {

    final AbsActivityDetailLoadMore loadMore;
    final ArrayList list;

    SetListTask(AbsActivityDetailLoadMore loadMore, ArrayList list) {
        this.loadMore = loadMore;
        this.list = list;
    }

    public void run() {
        loadMore.dataList = list;
        loadMore.adapter.addItems(loadMore.dataList);
        loadMore.adapter.notifyDataSetChanged();
        loadMore.page = loadMore.page + 1;
    }
}
