package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;

/**
 * Applies a finished folder scan: installs the list, restores the saved sort, and scrolls back to
 * the last opened file.
 */
class UpdateListRunnable implements Runnable {
    final ScanResultCallback outer;
    final ArrayList list;

    UpdateListRunnable(ScanResultCallback scanresultcallback, ArrayList arraylist) {
        outer = scanresultcallback;
        list = arraylist;
    }

    @Override
    public void run() {
        outer.fragment.dialogHelper.dismissDialog();
        outer.fragment.folderItems = list;
        outer.fragment.folderAdapter.setFiles(outer.fragment.folderItems);
        // Sort type defaults to 2 when none is saved.
        int i = SPHelper.getInstance().getInt("fileSortType", 2);
        outer.fragment.folderListView.setSortType(i);
        outer.fragment.onFolderListLoaded();
        if (!StringUtil.isEmpty(outer.fragment.lastFileName)) {
            // scroll so that the last opened file shows just below the top row
            i = outer.fragment.folderItems != null ? outer.fragment.folderItems.size() : 0;
            for (int j = 0; j < i; j++) {
                app.book.LocalFileItem localfileitem = (app.book.LocalFileItem) outer.fragment.folderItems
                        .get(j);
                // Entries without a file, such as headers, are skipped; only the first name match
                // is used.
                if (localfileitem.file == null
                        || !localfileitem.file.getName().equals(
                                outer.fragment.lastFileName))
                    continue;
                // For a match at 0 this passes -1; the list is left to handle that.
                outer.fragment.folderListView.setSelection(j - 1);
                break;
            }

        } else {
            // Without a remembered file the list starts at the top.
            outer.fragment.folderListView.setSelection(0);
        }
        outer.fragment.updateSelectionState();
    }
}
