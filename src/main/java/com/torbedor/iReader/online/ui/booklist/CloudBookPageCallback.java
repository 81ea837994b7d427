/*
 * Receives a page of cloud books for ActivityBookListAddBook. On success it passes the books, page
 * count and total to showCloudBooks. On error it shows a network-error toast and calls
 * refreshList. Both paths clear isLoading and hide the progress dialog.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.CloudBookCallback;

import java.util.List;

class CloudBookPageCallback implements CloudBookCallback<CloudBook> {

    final ActivityBookListAddBook activity;

    CloudBookPageCallback(ActivityBookListAddBook activity) {
        this.activity = activity;
    }

    @Override // com.torbedor.iReader.cloud3.vo.CloudBookCallback
    public void onLoaded(int shelfType, List<CloudBook> books, int totalPages, int total) {
        this.activity.showCloudBooks(books, totalPages, total);
        // Clearing isLoading lets BookListScrollListener start the next load. While it stays true,
        // scrolling never loads more.
        this.activity.isLoading = false;
        APP.hideProgressDialog();
    }

    @Override // com.torbedor.iReader.cloud3.vo.CloudBookCallback
    public void onError(String msg) {
        this.activity.isLoading = false;
        APP.showToast(R.string.tip_net_error);
        this.activity.refreshList();
        APP.hideProgressDialog();
    }
}
