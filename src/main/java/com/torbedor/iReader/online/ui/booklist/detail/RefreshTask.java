package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Refreshes the content view, then allows loading again.
 */
class RefreshTask implements Runnable {

    final PageFeeChecker outer;

    RefreshTask(PageFeeChecker outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.callback.detail.contentView.refresh();
        this.outer.callback.detail.isLoading = false;
    }
}
