package com.torbedor.iReader.local.filelocal;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * Does the same work as RemoveAllTipTask, but is owned by a DeleteFileItemsListener and posted from its
 * onStart.
 */
class RemoveAllTipPostTask implements Runnable {
    final DeleteFileItemsListener owner;

    RemoveAllTipPostTask(DeleteFileItemsListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        String msg = APP.getString(R.string.tip_bookshelf_removeAll_book);
        owner.fragment.showProgress(msg);
    }
}
