/*
 * Runnable that BookShelfPresenter.onResume posts after a delay to resume CloudSyncManager's
 * pending restore.
 */
package com.torbedor.iReader.ui.presenter;

import app.bookshelf.sync.CloudSyncManager;

class DelayedCloudSyncTask implements Runnable {
    final BookShelfPresenter presenter;

    DelayedCloudSyncTask(BookShelfPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        CloudSyncManager.getInstance().resumePendingRestore();
    }
}
