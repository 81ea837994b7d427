/*
 * Reacts to the app-wide actions the presenter registers for in onCreate, dispatching on the
 * intent's action string.
 */
package app.batch.presenter;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.idea.ActionObservable;

class SelectionActionReceiver extends ActionObservable.ActionReceiver {
    final SelectionPresenter outer;

    SelectionActionReceiver(SelectionPresenter outer) {
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "action_batch_download_check":
            // Both check actions re-run the data manager's check and then redraw the selections;
            // the redraw still happens when no data manager exists.
            case "action_cartoon_check":
                if (outer.dataManager != null) {
                    outer.dataManager.check();
                }
                if (outer.isViewAttached()) {
                    ((SelectionsFragment) outer.getView()).updateSelections();
                }
                break;

            case "action_batch_download_query_asset":
                // Re-queries asset ids; fetchAssets does nothing without a downloader.
                outer.fetchAssets();
                break;

            case "action_batch_download_add_bookshelf":
                // Reports the book to the downloader using the id, name, request type and author
                // the presenter holds.
                if (outer.downloader!=null){
                    outer.downloader.reportAlbumEvent(outer.bookId,outer.bookName,outer.reqType,outer.author);
                }
                break;
        }
    }
}
