package com.torbedor.iReader.local.filelocal;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * 在主线程弹出批量移除的提示。
 *
 */
class RemoveAllTipTask implements Runnable {
    final DeleteFileCallback owner;

    RemoveAllTipTask(DeleteFileCallback fileCallback) {
        owner = fileCallback;
    }

    /**
     * Fetches the batch-removal tip string and passes it with the owner's fragment to
     * showProgress.
     */
    @Override
    public void run() {
        String msg = APP.getString(R.string.tip_bookshelf_removeAll_book);
        owner.fragment.showProgress(msg);
    }
}
