package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.net.NetCallback;

/**
 * The kept reading-preference upload went through (event 5): it is not sent again. On an error
 * the copy stays for a later launch.
 */
class BookShelfUploadCallback implements NetCallback {
    final ActivityBookShelf activity;

    BookShelfUploadCallback(ActivityBookShelf activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, Object param) {
        if (result == 5) {
            SPHelperTemp.getInstance().setString("uploadSendBookDataV5400", "");
        }
    }
}
