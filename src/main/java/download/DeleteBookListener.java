/*
 * Reacts to the removal dialog: only button event 11 deletes the cloud book's record by its uuid
 * and sends message 124; any other choice does nothing.
 */
package download;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteBookListener implements IDefaultFooterListener {
    final CloudSyncListener owner;

    DeleteBookListener(CloudSyncListener cloudSyncListener) {
        this.owner = cloudSyncListener;
    }

    @Override
    public void onEvent(int which, Object data) {
        switch (which) {
            case 11:
                DBAdapter.getInstance().deleteBook(owner.owner.cloudBook.getOrCreateUuid());
                APP.sendEmptyMessage(124);
                break;
        }
    }
}
