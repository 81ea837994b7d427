package app.batch.presenter;

import com.torbedor.iReader.batch.model.CartoonDownloadedModel;
import com.torbedor.iReader.batch.model.CartoonDownloadingModel;
import com.torbedor.iReader.batch.model.VoiceDownloadedModel;
import com.torbedor.iReader.batch.ui.DownloadFragment;

/**
 * Runnable run on the UI thread to apply one download-status change to DownloadPresenter's
 * fragment. It updates the row, then syncs the pause/start button by status. When an item
 * finishes, it also shows the empty downloading page once no unfinished tasks remain and reloads
 * that item in the downloaded list of the matching model family.
 */
class UpdateViewTask implements Runnable {
    final DownloadPresenter presenter;
    final String bookId;
    final int albumId;
    final int status;
    final boolean isCartoon;

    UpdateViewTask(DownloadPresenter p, String id, int a, int s, boolean ic) {
        presenter = p;
        bookId = id;
        albumId = a;
        status = s;
        isCartoon = ic;
    }

    @Override
    public void run() {
        if (presenter.isViewAttached()) {
            ((DownloadFragment) presenter.getView()).updateDownloadingItem(bookId, albumId, status, 0);
            // -2 and 3 force the button to the "running" state, and -1, 0 and 2 switch it only
            // when nothing is running. Status 1 changes the button only for cartoons, 4 runs the
            // completion steps below, and any other status changes only the row.
            switch (status) {
                case -2:
                case 3:
                    ((DownloadFragment) presenter.getView()).updatePauseOrStartButton(false);
                    break;
                case -1:
                case 0:
                case 2:
                    if (presenter.downloadingModel.isNoRunningTasks()) {
                        ((DownloadFragment) presenter.getView()).updatePauseOrStartButton(true);
                    }
                    break;
                case 1:
                    if (isCartoon) {
                        ((DownloadFragment) presenter.getView()).updatePauseOrStartButton(false);
                    }
                    break;
                case 4:
                    if (presenter.downloadingModel.isNoRunningTasks()) {
                        ((DownloadFragment) presenter.getView()).updatePauseOrStartButton(true);
                    }
                    // For cartoons, the emptied task list is also written to file.
                    if (presenter.downloadingModel.getNoneFinishTaskCount() == 0) {
                        ((DownloadFragment) presenter.getView()).showDownloadingEmpty();
                        if (presenter.downloadingModel instanceof CartoonDownloadingModel) {
                            ((CartoonDownloadingModel) presenter.downloadingModel).saveEmptyTaskListToFile();
                        }
                    }
                    // These casts depend on onCreate pairing the models by type: the voice models
                    // for non-cartoon updates and the cartoon models for cartoon updates.
                    if (!isCartoon) {
                        ((VoiceDownloadedModel) presenter.downloadedModel).loadBookList(bookId, albumId, presenter.reqType);
                    } else {
                        ((CartoonDownloadedModel) presenter.downloadedModel).updateTimeStamp(bookId);
                        ((CartoonDownloadedModel) presenter.downloadedModel).loadBookList(bookId, albumId);
                    }

                    break;
            }
        }
    }
}
