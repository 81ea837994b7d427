/*
 * Relays downloaded-list callbacks to DownloadPresenter's fragment. A non-empty list is shown
 * together with its storage space, and an empty one shows the empty state. Load failures are only
 * logged, and each delete callback hides the delete progress, with a successful delete first
 * reloading the list. Every callback does nothing once the view is detached.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.model.DownloadedModel;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

class DownloadedListener implements DownloadedModel.IDownloadListener {
    final DownloadPresenter owner;

    DownloadedListener(DownloadPresenter p) {
        owner = p;
    }

    @Override
    public void onLoadBookList(List list, String storageSpace) {
        if (owner.isViewAttached()) {
            if (!list.isEmpty()) {
                // The storage text is kept only for a non-empty list, so an empty result leaves
                // the previous value in place for saving.
                owner.storageSpace = storageSpace;
                ((DownloadFragment) owner.getView()).setDownloadedData(list, storageSpace);
            } else {
                ((DownloadFragment) owner.getView()).showDownloadedEmpty();
            }
        }
    }

    @Override
    public void onLoadBookListFailed(Exception e) {
        if (owner.isViewAttached()) {
            LOG.D(DownloadPresenter.TAG, "onLoadBookListFailed " + e.getMessage());
        }
    }

    @Override
    public void deleteSuccessful() {
        if (owner.isViewAttached()) {
            // The reload is requested before the progress is hidden, and the fresh list arrives
            // later through onLoadBookList.
            owner.downloadedModel.loadBookList();
            ((DownloadFragment) owner.getView()).setDeleteProgress(false);
        }

    }

    @Override
    public void deleteFailed() {
        if (owner.isViewAttached()) {
            ((DownloadFragment) owner.getView()).setDeleteProgress(false);
        }
    }
}
