/*
 * Cancels the note load when the progress dialog is dismissed, by removing the pending delayed
 * start and by cancelling and clearing any request already sent.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.app.APP;

class LoadCancelListener implements APP.ProgressCancelListener {
    final BookNoteListPresenter presenter;

    LoadCancelListener(BookNoteListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(Object cancelKey) {
        if (presenter.isViewAttached()) {
            presenter.getView().getHandler().removeCallbacks(presenter.loadRunnable);
            // loadRequest is null before the delayed runnable has run, so in that case only the
            // callback removal takes effect.
            if (presenter.loadRequest != null) {
                presenter.loadRequest.cancel();
                presenter.loadRequest = null;
            }
        }
    }
}
