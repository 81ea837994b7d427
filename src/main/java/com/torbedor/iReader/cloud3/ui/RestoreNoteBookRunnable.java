/*
 * Starts the cloud restore for the presenter's book uuid and stores the returned task, so that
 * LoadCancelListener can cancel it.
 */
package com.torbedor.iReader.cloud3.ui;

import app.cloud.CloudSyncManager;

class RestoreNoteBookRunnable implements Runnable {
    final BookNoteListPresenter presenter;

    RestoreNoteBookRunnable(BookNoteListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.loadRequest = CloudSyncManager.getInstance().restoreByKey(presenter.bookUuid, presenter.loadCallback);
    }
}
