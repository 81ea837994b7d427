package com.torbedor.iReader.online.ui.booklist.detail;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.net.NetCallback;

/**
 * Stores the response body, then replays the result on the main thread. When quiet is true, a null
 * body leaves the loading bar untouched.
 */
class DetailLoadCallback implements NetCallback {
    final BookListDetailFragment fragment;
    final boolean quiet;

    DetailLoadCallback(BookListDetailFragment bookListDetailFragment, boolean quiet) {
        this.fragment = bookListDetailFragment;
        this.quiet = quiet;
    }

    @Override
    public void onResult(int what, Object obj) {
        switch (what) {
            case 5:
                if (obj == null) {
                    if (!this.quiet) {
                        BookListDetailFragment.setViewHidden(this.fragment.loadingBar, true);
                        return;
                    }
                    return;
                }
                this.fragment.detailResponse = (String) obj;
                // The network thread may not be the UI thread, so the UI update is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new DetailLoadedRunnable(this));
                return;
            default:
                return;
        }
    }
}
