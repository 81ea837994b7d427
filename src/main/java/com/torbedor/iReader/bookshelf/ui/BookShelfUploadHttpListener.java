package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

/**
 * The kept book category upload went through (event 5): it is not sent again. On an error the
 * copy stays for a later launch.
 */
class BookShelfUploadHttpListener implements HttpEventListener {
    final ActivityBookShelf activity;

    BookShelfUploadHttpListener(ActivityBookShelf activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpEvent(HttpTask t, int type, Object arg) {
        if (type == 5) {
            SPHelperTemp.getInstance().setString("uploadSendBookData", "");
        }
    }
}
