/*
 * Footer listener for the single-item delete confirmation dialog. Event 11 shows the delete
 * progress and asks the downloaded model to delete the item, while event 12 does nothing.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteDialogListener implements IDefaultFooterListener {
    final DownloadPresenter owner;
    final DownloadData item;

    DeleteDialogListener(DownloadPresenter p, DownloadData i) {
        owner = p;
        item = i;
    }

    @Override
    public void onEvent(int eventCode, Object msg) {
        if (eventCode == 12) {
        } else if (eventCode == 11) {
            ((DownloadFragment) owner.getView()).setDeleteProgress(true);
            // The progress shown just above is cleared later by DownloadedListener's
            // deleteSuccessful or deleteFailed callback.
            owner.downloadedModel.deleteBook(item);
        }
    }
}
