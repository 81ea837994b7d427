package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class CartoonHttpListener implements HttpEventListener {
    final CartoonListLoader loader;

    CartoonHttpListener(CartoonListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onHttpEvent(HttpTask task, int what, Object obj) {
        switch (what) {
            case 7:
                if (FILE.isExist(this.loader.tempListPath)) {
                    CartoonListLoader.onListDownloaded(this.loader, this.loader.tempListPath);
                    break;
                }
                // A missing list file is handled like a failed request.
            case 0:
                // Failure goes out as result code 2 only while loader.task is not silent, so a
                // silent task gets no failure callback.
                if (!this.loader.task.silent) {
                    this.loader.listener.onCartoonResult(2, this.loader.book, "");
                }
                break;
            default:
                break;
        }
    }
}
