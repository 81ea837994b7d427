/*
 * Clears the detail screen's loadingPage flag so another page load may begin; nothing else
 * changes.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class ResetLoadingTask implements Runnable {

    final AbsActivityDetail detail;

    ResetLoadingTask(AbsActivityDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        detail.loadingPage = false;
    }
}
