/*
 * Shows the result of a folder scan. It closes the progress dialog, stores the list as the
 * fragment's shelf items and hands it to the file adapter. It then applies the saved sort mode,
 * refreshes the tabs, scrolls the list, and updates the bottom bar.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;

class UpdateListRunnable implements Runnable {
    final ScanResultCallback outer;
    final ArrayList list;

    UpdateListRunnable(ScanResultCallback scanresultcallback, ArrayList arraylist) {
        outer = scanresultcallback;
        list = arraylist;
    }

    @Override
    public void run() {
        outer.fragment.progressHelper.dismissDialog();
        outer.fragment.shelfItems = list;
        outer.fragment.fileAdapter.replaceItems(outer.fragment.shelfItems);
        // The sort mode comes from the saved "fileSortType" preference and falls back to 2 when
        // unset.
        int i = SPHelper.getInstance().getInt("fileSortType", 2);
        outer.fragment.fileListView.setMode(i);
        outer.fragment.refreshTab();
        if (!StringUtil.isEmpty(outer.fragment.bookName)) {
            // scroll so that the last opened file shows just below the top row
            i = outer.fragment.shelfItems != null ? outer.fragment.shelfItems.size() : 0;
            for (int j = 0; j < i; j++) {
                app.book.LocalFileItem localfileitem = outer.fragment.shelfItems
                        .get(j);
                // Entries with no file are skipped, and names must match exactly. If no entry
                // matches, the list position is left as it is.
                if (localfileitem.file == null
                        || !localfileitem.file.getName().equals(
                                outer.fragment.bookName))
                    continue;
                // For example, a match at index 5 selects row 4.
                outer.fragment.fileListView.setSelection(j - 1);
                break;
            }

        } else {
            // Without a remembered book name, the list starts at the top.
            outer.fragment.fileListView.setSelection(0);
        }
        outer.fragment.updateBottomBar();
    }
}
