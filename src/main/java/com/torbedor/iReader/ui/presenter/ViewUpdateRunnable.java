/*
 * Renders tab 2 from data the cloud model already holds: the book list for the stored id, plus
 * whether assets have loaded.
 */
package com.torbedor.iReader.ui.presenter;

class ViewUpdateRunnable implements Runnable {

    final TabLoadRunnable parent;

    ViewUpdateRunnable(TabLoadRunnable presenter) {
        this.parent = presenter;
    }

    @Override
    public void run() {
        parent.presenter.getView().onReserveData(parent.presenter.cloudModel.getBookList(parent.albumId),
                                     parent.presenter.cloudModel.isAssetsLoaded());
    }
}
