/*
 * Finishes a directory delete on the fragment's handler: drops each deleted item from the file
 * adapter, closes the progress dialog, shows the delete toast and redraws the list.
 */
package com.torbedor.iReader.local.filelocal;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import app.book.LocalFileItem;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteFinishTask implements Runnable {
    final ArrayList files;
    final int selectIndex;
    final DeleteFileItemsListener owner;

    DeleteFinishTask(DeleteFileItemsListener operateListener,
                     ArrayList arraylist, int index) {
        owner = operateListener;
        files = arraylist;
        selectIndex = index;
    }

    @Override
    public void run() {
        if (files != null && files.size() > 0) {
            LocalFileItem fileItem;
            // The removal sits in the for-update clause, so it runs after the body casts each
            // element; a null or empty list goes straight to dismissing the dialog.
            for (Iterator fileList = files.iterator(); fileList.hasNext(); owner.fragment.fileAdapter.removeItem(fileItem)) {
                fileItem = (LocalFileItem) fileList.next();
            }

        }
        owner.fragment.progressHelper.dismissDialog();
        String str = APP.getString(R.string.file_tip_delete);
        APP.showToast(str);
        // The ticked items deleted, as the delete callback counts them, are no longer selected.
        owner.fragment.fileSelectedCount -= selectIndex;
        owner.fragment.fileAdapter.notifyDataSetChanged();
        // Receives the same list, which may be null or empty, after the adapter has been
        // refreshed.
        owner.fragment.matchIndexBooks(files);
    }
}
