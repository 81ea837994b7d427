/*
 * Wraps the presenter's openBatchDownloadPage call so it can be passed along and run later.
 */
package app.batch.presenter;

class BatchDownloadRunnable implements Runnable {
    final SelectionPresenter outer;

    BatchDownloadRunnable(SelectionPresenter outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.openBatchDownloadPage();
    }
}
