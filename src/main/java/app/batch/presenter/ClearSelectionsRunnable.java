/*
 * Runs on the UI thread after the download manager clears tasks: it marks the cleared chapters as
 * unselected in the data manager, redraws the lists, and resets the bubble count to zero.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

import java.util.ArrayList;

class ClearSelectionsRunnable implements Runnable {
    final SelectionDownloadListener outer;
    final ArrayList chapters;

    ClearSelectionsRunnable(SelectionDownloadListener outer, ArrayList chapters) {
        this.outer = outer;
        this.chapters = chapters;
    }

    @Override
    public void run() {
        if (outer.presenter.isViewAttached()) {
            if (outer.presenter.dataManager != null) {
                outer.presenter.dataManager.updateSelectionStatus(chapters, false);
                ((SelectionsFragment) outer.presenter.getView()).refreshAdapters();
            }
            ((SelectionsFragment) outer.presenter.getView()).setBubbleCount(0);
        }
    }
}
