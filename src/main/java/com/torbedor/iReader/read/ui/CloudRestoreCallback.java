package com.torbedor.iReader.read.ui;

import java.util.ArrayList;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.cloud3.vo.CloudCallback;

/**
 * The book's notes and reading place from the cloud: the place is kept and offered if it lies
 * ahead of the local one.
 */
class CloudRestoreCallback implements CloudCallback {
    final BookBrowserFragment fragment;

    CloudRestoreCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ArrayList result) {
        if (result != null && !result.isEmpty() && result.get(0) instanceof BookAnnotations) {
            fragment.cloudBook = (BookAnnotations) result.get(0);
            // The answer comes on the network thread; the check reads the reader and shows a dialog on the main thread.
            APP.getCurrHandler().post(fragment::checkCloudReadProgress);
        }
    }

    @Override
    public void onError(int code) {
    }
}
