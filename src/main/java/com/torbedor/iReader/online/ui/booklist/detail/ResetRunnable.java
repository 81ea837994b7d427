package com.torbedor.iReader.online.ui.booklist.detail;

class ResetRunnable implements Runnable {
    final LoadMorePageCallback owner;

    ResetRunnable(LoadMorePageCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The load guard is released before the supplementary books show, and paging stops only
        // after they have.
        owner.outer.detail.loadingPage = false;
        owner.outer.detail.showBookListData();
        owner.outer.detail.canLoadMore = false;
    }
}
