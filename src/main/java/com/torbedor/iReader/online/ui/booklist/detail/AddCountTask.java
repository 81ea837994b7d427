/*
 * Adds a batch size to the loaded count and decides whether more pages remain.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class AddCountTask implements Runnable {

    final AbsActivityDetailLoadMore loadMore;
    final int delta;

    AddCountTask(AbsActivityDetailLoadMore loadMore, int delta) {
        this.loadMore = loadMore;
        this.delta = delta;
    }

    @Override
    public void run() {
        loadMore.loadedCount += delta;
        // Example: loaded 30 plus delta 15 gives 45; against a pending 45 that is not less, so
        // loading ends.
        if (loadMore.loadedCount < loadMore.pendingCount) {
            // 还有数据，isloadmore为true
            loadMore.hasMore = true;
        } else {
            loadMore.hasMore = false;
            loadMore.showLoadEnd();// 停止加载
        }
    }
}
