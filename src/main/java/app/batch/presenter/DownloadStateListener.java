/*
 * Listens to plugin download-state changes for SelectionPresenter. Almost every callback just
 * refreshes the presenter's task count. A completion also posts a CompletedTask to the UI thread
 * to update that entry and refresh the adapters, and a fee cancellation counts only when it is for
 * the presenter's own book.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.plugin.PluginRely;

class DownloadStateListener implements PluginRely.OnDownloadStateChangedListener {
    final SelectionPresenter owner;

    DownloadStateListener(SelectionPresenter p) {
        owner = p;
    }

    @Override
    public void onLoadTasker(int bookId, int status) {
        owner.refreshTaskCount();
    }

    @Override
    public void onStart(int bookId, int albumId) {
        owner.refreshTaskCount();
    }

    @Override
    public void onProgressChanged(int bookId, int albumId, int percent) {
        owner.refreshTaskCount();
    }

    @Override
    public void onWait(int bookId, int albumId) {
        owner.refreshTaskCount();
    }

    @Override
    public void onCompleted(int bookId, int albumId) {
        owner.refreshTaskCount();
        // The view update must run on the UI thread, and nothing is posted once the view is
        // detached.
        if (owner.isViewAttached()) {
            ((SelectionsFragment) owner.getView()).getActivity().runOnUiThread(new CompletedTask(this,bookId, albumId));
        }

    }

    @Override
    public void onCancelFee(int bookId, int albumId) {
        // A fee cancellation for another book does not change the count shown here.
        if (bookId == owner.bookId) {
            owner.refreshTaskCount();
        }
    }

    @Override
    public void onError(int bookId, int albumId, Exception exception) {
        owner.refreshTaskCount();
    }

    @Override
    public void onStop(int bookId, int albumId) {
        owner.refreshTaskCount();
    }

}
