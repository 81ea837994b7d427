/*
 * Footer listener for the multi-item delete confirmation dialog. Event 11 shows the delete
 * progress and hands the whole list to the downloaded model, while event 12 does nothing.
 */
package app.batch.presenter;

import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.List;

class DeleteListDialogListener implements IDefaultFooterListener {
    final DownloadPresenter owner;
    /**
     * Built by confirmDeleteItems from only the checked items, and never empty there.
     */
    final List items;


    DeleteListDialogListener(DownloadPresenter p, List i) {
        owner = p;
        items = i;
    }

    @Override
    public void onEvent(int eventCode, Object msg) {
        if (eventCode == 12) {
        } else if (eventCode == 11) {
            ((DownloadFragment) owner.getView()).setDeleteProgress(true);
            owner.downloadedModel.deleteBookList(items);
        }
    }
}
