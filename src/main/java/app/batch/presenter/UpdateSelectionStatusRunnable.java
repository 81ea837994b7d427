/*
 * Applies one removed task's chapter id and status to the data manager on the UI thread, redraws
 * the lists, and refreshes the bubble from the batch manager's unfinished-task count. The bubble
 * refresh runs whenever the view is attached, even without a data manager.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

class UpdateSelectionStatusRunnable implements Runnable {
    final SelectionDownloadListener outer;
    final int chapterId;
    final int status;

    UpdateSelectionStatusRunnable(SelectionDownloadListener outer, int chapterId, int status) {
        this.outer = outer;
        this.chapterId = chapterId;
        this.status = status;
    }

    @Override
    public void run() {
        if (outer.presenter.isViewAttached()) {
            if (outer.presenter.dataManager != null) {
                outer.presenter.dataManager.updateSelectionStatus(chapterId, status);
                ((SelectionsFragment) outer.presenter.getView()).refreshAdapters();
            }
            ((SelectionsFragment) outer.presenter.getView()).setBubbleCount(outer.presenter.batchManager.getNoneFinishTaskCount());
        }
    }
}
