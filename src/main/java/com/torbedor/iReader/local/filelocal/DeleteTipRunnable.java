package com.torbedor.iReader.local.filelocal;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * Deleting scanned books has begun: the progress dialog says so.
 */
class DeleteTipRunnable implements Runnable {
    final DeleteFileCallback outer;

    DeleteTipRunnable(DeleteFileCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.showProgress(APP.getString(R.string.tip_hint_book_del));
    }
}
