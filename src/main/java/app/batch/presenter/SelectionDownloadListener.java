/*
 * Observes the batch download manager's task queue for the selection presenter and moves each
 * change onto the UI thread as a small runnable. Each callback posts only while the presenter's
 * view is attached, and each runnable checks again when it runs, because the view can detach in
 * between.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTask;

import java.util.ArrayList;
import java.util.List;

class SelectionDownloadListener implements BatchDownloaderManager.TaskEnqueueObserver {
    final SelectionPresenter presenter;

    SelectionDownloadListener(SelectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTasksAdded(List<DownloadTask> tasks) {
        if (presenter.isViewAttached()) {
            ((SelectionsFragment) presenter.getView()).getActivity().runOnUiThread(new UpdateSelectionsRunnable(this, tasks));
        }
    }

    @Override
    public void onTasksSkipped(List<DownloadTask> list) {
        if (presenter.isViewAttached()) {
            ((SelectionsFragment) presenter.getView()).getActivity().runOnUiThread(new RefreshViewRunnable(this));
        }
    }

    @Override
    public void onTaskRemoved(int chapterId, int status) {
        if (presenter.isViewAttached()) {
            ((SelectionsFragment) presenter.getView()).getActivity().runOnUiThread(new UpdateSelectionStatusRunnable(this, chapterId, status));
        }
    }

    @Override
    public void onTasksCleared(ArrayList<DownloadTask> cleared) {
        if (presenter.isViewAttached()) {
            ((SelectionsFragment) presenter.getView()).getActivity().runOnUiThread(new ClearSelectionsRunnable(this, cleared));
        }
    }
}
