/*
 * Cancels the fragment's pending loadTask when the progress dialog tied to
 * BookShelfFragment.dialogLock is cancelled.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;

/**
 * 取消监听器
 */
class CancelListener implements APP.ProgressCancelListener {

    final BookShelfFragment fragment;

    CancelListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(Object lock) {
        if (lock.equals(BookShelfFragment.dialogLock) && fragment.loadTask != null) {
            fragment.loadTask.cancel();
        }
        // loadTask is cleared for every lock, not only dialogLock.
        fragment.loadTask = null;
    }
}
