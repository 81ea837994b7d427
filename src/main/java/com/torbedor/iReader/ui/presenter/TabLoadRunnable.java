/*
 * Reloads one cloud tab; CloudPresenter.switchTab queues it on the view's handler. After showing
 * the loading state, tabs 0 and 1 each start an async load with a fresh id from their own counter.
 * Tab 2 posts a ViewUpdateRunnable to render data the model already holds.
 */
package com.torbedor.iReader.ui.presenter;

class TabLoadRunnable implements Runnable {

    final CloudPresenter presenter;
    final int tabType;
    /**
     * Receives the sortType argument of switchTab.
     */
    final int albumId;

    TabLoadRunnable(CloudPresenter presenter, int tabType, int albumId) {
        this.presenter = presenter;
        this.tabType = tabType;
        this.albumId = albumId;
    }

    @Override
    public void run() {
        presenter.mView.showLoading(tabType);
        // Any other tab type shows the loading state and starts nothing.
        switch (tabType) {
            case 0:
                final CloudPresenter.CloudTrackCallback callback = new CloudPresenter.CloudTrackCallback(presenter);
                callback.requestId = ++presenter.getView().shelfRequestId;
                presenter.cloudModel.loadAlbumsAsync(albumId, callback);
                break;
            case 1:
                final CloudPresenter.CloudAlbumCallback albumCallback = new CloudPresenter.CloudAlbumCallback(presenter);
                albumCallback.requestId = ++presenter.getView().searchRequestId;
                presenter.cloudModel.loadAlbumsSorted(albumId, albumCallback);
                break;
            case 2:
                presenter.getView().getHandler().post(new ViewUpdateRunnable(this));
                break;
        }
    }
}
