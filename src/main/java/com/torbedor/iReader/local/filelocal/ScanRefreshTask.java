/*
 * Applies an index delete on the fragment's handler. It removes each deleted item from the index
 * adapter, and from the search adapter when one exists, then sets the selected count and redraws.
 * The empty view replaces the list when fileItems is null or empty.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;

import com.torbedor.iReader.local.fileindex.LocalFileItem;

import java.util.ArrayList;
import java.util.Iterator;

class ScanRefreshTask implements Runnable {
    final ArrayList files;
    final int selectIndex;
    final FileIndexScanListener owner;

    ScanRefreshTask(FileIndexScanListener listener, ArrayList arraylist, int index) {
        owner = listener;
        files = arraylist;
        selectIndex = index;
    }

    @Override
    public void run() {
        if (files != null && files.size() > 0) {
            LocalFileItem fileItem;
            for (Iterator fileList = files.iterator(); fileList.hasNext(); ) {
                fileItem = (LocalFileItem) fileList.next();
                owner.fragment.indexAdapter.removeItem(fileItem);
                if (owner.fragment.searchAdapter != null) {
                    owner.fragment.searchAdapter.removeItem(fileItem);
                }
            }

        }
        // The count is assigned outright, unlike DeleteFinishTask, which subtracts, so selectIndex
        // is taken as the remaining total.
        owner.fragment.indexSelectedCount = selectIndex;
        owner.fragment.indexAdapter.notifyDataSetChanged();
        if (owner.fragment.fileItems == null || owner.fragment.fileItems.size() == 0) {
            owner.fragment.showInitialEmptyView();
            owner.fragment.indexListView.setVisibility(View.INVISIBLE);
        } else {
            owner.fragment.notResultView.setVisibility(View.INVISIBLE);
            owner.fragment.indexListView.setVisibility(View.VISIBLE);
        }
        // Search results are redrawn only while the search layout is visible; a hidden search
        // adapter still had its items removed above.
        if (owner.fragment.searchAdapter != null && owner.fragment.searchLayout.getVisibility() == View.VISIBLE) {
            owner.fragment.searchAdapter.notifyDataSetChanged();
            owner.fragment.updateSearchResultView();
        }
    }
}
