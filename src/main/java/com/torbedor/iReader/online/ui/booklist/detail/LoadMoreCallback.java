/*
 * Dispatches a page request's outcome: code 0 posts LoadErrorTask to the UI thread, 5 hands the
 * body to parseResponse on the calling thread, and other codes are ignored.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.net.NetCallback;

class LoadMoreCallback implements NetCallback {

    final AbsActivityDetailLoadMore loadMore;

    LoadMoreCallback(AbsActivityDetailLoadMore loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onResult(int totalSize, Object cacheObj) {
        switch (totalSize) {
            case 0:
                loadMore.runOnUiThread(new LoadErrorTask(this));
                break;
            case 5:
                loadMore.parseResponse(cacheObj);
                break;

            default:
                break;
        }
    }

}
