/*
 * Shows the fragment's progress dialog with the search tip, but only when the scan's prepared flag
 * was true. A false flag does nothing.
 */
package com.torbedor.iReader.local.filelocal;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class ShowSearchTipRunnable implements Runnable {
    final ScanResultCallback outer;
    final boolean show;

    ShowSearchTipRunnable(ScanResultCallback scanresultcallback, boolean flag) {
        outer = scanresultcallback;
        show = flag;
    }

    @Override
    public void run() {
        if (show) {
            String str = APP.getString(R.string.tip_serch_book);
            outer.fragment.showProgress(str);
        }
    }
}
