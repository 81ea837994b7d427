/*
 * Applies a finished delete to the fragment's views. It removes each deleted item from the index
 * adapter and, when present, the search adapter, then closes the progress dialog and shows a
 * toast. It lowers the selected count and chooses between the empty view and the list. Finally it
 * filters the deleted items out of the shelf books and, when the search list is visible, refreshes
 * it and its result view.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.fileindex.LocalFileItem;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteFinishedRunnable implements Runnable {
    final DeleteFileCallback outer;
    final ArrayList list;
    final int deletedCount;

    DeleteFinishedRunnable(DeleteFileCallback deletefilecallback, ArrayList arraylist, int deletedCount) {
        outer = deletefilecallback;
        list = arraylist;
        this.deletedCount = deletedCount;
    }

    @Override
    public void run() {
        // A null or empty list skips removal, but the dialog, toast, count and visibility steps
        // below still run.
        if (list != null && list.size() > 0) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                LocalFileItem localfileitem = (LocalFileItem) iterator.next();
                outer.fragment.indexAdapter.removeItem(localfileitem);
                if (outer.fragment.searchAdapter != null) {
                    outer.fragment.searchAdapter.removeItem(localfileitem);
                }
            }
        }

        outer.fragment.progressHelper.dismissDialog();
        APP.showToast(APP.getString(R.string.file_tip_delete));
        // Uses the count reported by the manager, not the size of the list.
        outer.fragment.indexAdapter.decreaseSelectedCount(deletedCount);
        outer.fragment.indexAdapter.notifyDataSetChanged();
        // With no index entries left, the initial empty view is shown and the list hidden.
        // Otherwise the no-result view is hidden and the list shown.
        if (!(outer.fragment.fileItems != null && outer.fragment.fileItems.size() != 0)) {
            outer.fragment.showInitialEmptyView();
            outer.fragment.indexListView.setVisibility(View.INVISIBLE);
        } else {
            outer.fragment.notResultView.setVisibility(View.INVISIBLE);
            outer.fragment.indexListView.setVisibility(View.VISIBLE);
        }
        outer.fragment.filterShelfBooks(list);
        if (outer.fragment.searchAdapter != null && outer.fragment.searchListView.getVisibility() == View.VISIBLE) {
            outer.fragment.searchAdapter.notifyDataSetChanged();
            outer.fragment.updateSearchResultView();
        }
    }
}
