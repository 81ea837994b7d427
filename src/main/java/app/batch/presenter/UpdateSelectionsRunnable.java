/*
 * Marks the chapters of newly added download tasks with selection status true in the data manager
 * and redraws the lists, on the UI thread and only while the view is attached and the manager
 * exists.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

import java.util.List;

class UpdateSelectionsRunnable implements Runnable {
    final SelectionDownloadListener outer;
    final List list;

    UpdateSelectionsRunnable(SelectionDownloadListener outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void run() {
        if (outer.presenter.isViewAttached() && outer.presenter.dataManager != null) {
            outer.presenter.dataManager.updateSelectionStatus(list, true);
            ((SelectionsFragment) outer.presenter.getView()).refreshAdapters();
        }
    }
}
