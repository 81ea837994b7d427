package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Shows the footer's error after a failed page, then allows loading again.
 */
class LoadMoreErrorTask implements Runnable {

    final LoadMorePageCallback outer;

    LoadMoreErrorTask(LoadMorePageCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.outer.detail.listView.showError();
        this.outer.outer.detail.loadingPage = false;
    }
}
