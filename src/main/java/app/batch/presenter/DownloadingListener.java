/*
 * Relays downloading-model callbacks to DownloadPresenter. A loaded list is shown, or the empty
 * state if it has no items, and the pause/start button is synced either way. Row updates go
 * through the presenter, which posts them to the UI thread. Having all files deleted shows the
 * empty downloading page.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.model.DownloadingModel;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

class DownloadingListener implements DownloadingModel.IDownloadingListener {
    final DownloadPresenter owner;

    DownloadingListener(DownloadPresenter p) {
        owner = p;
    }

    @Override
    public void onLoadDownloadingList(List list, int full) {
        if (owner.isViewAttached()) {
            LOG.D(DownloadPresenter.TAG, "onLoadDownloadingList " + list.size());
            if (!list.isEmpty()) {
                ((DownloadFragment) owner.getView()).setDownloadingData(list);
            } else {
                ((DownloadFragment) owner.getView()).showDownloadingEmpty();
            }
            ((DownloadFragment) owner.getView()).updatePauseOrStartButton(owner.downloadingModel.isNoRunningTasks());
        }
    }

    @Override
    public void onLoadIngListFailed() {
        if (owner.isViewAttached()) {
            LOG.D(DownloadPresenter.TAG, "onLoadIngListFailed ");
        }
    }

    @Override
    public void updateItem(int bookId, int albumId, int status) {
        // The presenter posts the row change to the UI thread as a voice update.
        owner.updateItem(bookId, albumId, status);
    }

    @Override
    public void onAllFilesDeleted() {
        owner.showEmptyView();
    }
}
