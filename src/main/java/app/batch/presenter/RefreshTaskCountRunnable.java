/*
 * Shows, on the UI thread and only while the view is attached, the number of batch download tasks
 * that have not finished as the selection screen's bubble count.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

class RefreshTaskCountRunnable implements Runnable {
    final SelectionPresenter outer;

    RefreshTaskCountRunnable(SelectionPresenter outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.isViewAttached()) {
            int taskCount = outer.batchManager.getNoneFinishTaskCount();
            ((SelectionsFragment) outer.getView()).setBubbleCount(taskCount);
        }
    }
}
