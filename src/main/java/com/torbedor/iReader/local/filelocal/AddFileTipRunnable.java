/*
 * Shows the fragment's progress dialog with the add-book tip string. It is posted to the handler
 * from AddFileCallback.onStart.
 */
package com.torbedor.iReader.local.filelocal;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class AddFileTipRunnable implements Runnable {
    final AddFileCallback outer;

    AddFileTipRunnable(AddFileCallback addfilecallback) {
        outer = addfilecallback;
    }

    @Override
    public void run() {
        String s = APP.getString(R.string.tip_add_book);
        outer.fragment.showProgress(s);
    }
}
