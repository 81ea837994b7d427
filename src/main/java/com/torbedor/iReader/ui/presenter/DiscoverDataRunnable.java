/*
 * Pushes the presenter's parsed discover channels into its view on the UI thread, and skips this
 * if the view has detached.
 */
package com.torbedor.iReader.ui.presenter;

class DiscoverDataRunnable implements Runnable {

    final DiscoverPresenter presenter;

    DiscoverDataRunnable(DiscoverPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.isViewAttached()) {
            presenter.getView().renderItems(presenter.discoverData);
        }
    }
}
