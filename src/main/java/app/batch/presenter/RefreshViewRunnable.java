/*
 * Resets the download button on the UI thread after the download manager skipped tasks, doing
 * nothing if the view has detached.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

class RefreshViewRunnable implements Runnable {
    final SelectionDownloadListener outer;

    RefreshViewRunnable(SelectionDownloadListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.presenter.isViewAttached()) {
            ((SelectionsFragment) outer.presenter.getView()).resetDownloadButton();
        }
    }
}
