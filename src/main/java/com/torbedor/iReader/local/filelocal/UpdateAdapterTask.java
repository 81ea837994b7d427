/*
 * Handler task posted by ScanFileListener after a delete: removes each deleted item from the file
 * adapter, sets the selected count and redraws, with no toast or dialog.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

import java.util.ArrayList;
import java.util.Iterator;

class UpdateAdapterTask implements Runnable {
    final ArrayList files;
    final int selectIndex;
    final ScanFileListener owner;

    UpdateAdapterTask(ScanFileListener listener, ArrayList arraylist, int index) {
        owner = listener;
        files = arraylist;
        selectIndex = index;
    }

    @Override
    public void run() {
        if (files != null && files.size() > 0) {
            LocalFileItem fileItem;
            for (Iterator fileList = files.iterator(); fileList.hasNext(); owner.fragment.fileAdapter.removeItem(fileItem)) {
                fileItem = (LocalFileItem) fileList.next();
            }

        }
        // Assigned outright here, while DeleteFinishTask subtracts the same callback argument from
        // the count.
        owner.fragment.fileSelectedCount = selectIndex;
        owner.fragment.fileAdapter.notifyDataSetChanged();
    }
}
