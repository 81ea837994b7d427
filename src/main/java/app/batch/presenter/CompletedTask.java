/*
 * Runnable posted to the UI thread when a download completes. If the selection view is still
 * attached and its data manager exists, it writes the stored state for the id and then refreshes
 * the fragment's adapters.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

class CompletedTask implements Runnable {
    final DownloadStateListener owner;
    final int id;
    final int state;

    CompletedTask(DownloadStateListener l, int i, int s) {
        owner = l;
        id = i;
        state = s;
    }

    @Override
    public void run() {
        if (owner.owner.isViewAttached() && owner.owner.dataManager != null) {
            owner.owner.dataManager.updateDownloadStatus(String.valueOf(id), state); // refresh已完成
            ((SelectionsFragment) owner.owner.getView()).refreshAdapters();
        }
    }
}
