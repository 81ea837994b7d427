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
                    this.loader.mergeUpdatedList(this.loader.tempListPath);
                    break;
                }
                // A missing list file is handled like a failed request.
            case 0:
                // Failure goes out as result code 2 only while loader.task is not completed, so a
                // completed load gets no failure callback.
                if (!this.loader.task.completed) {
                    this.loader.listener.onLoadResult(2, this.loader.book, "");
                }
                break;
            default:
                break;
        }
    }
}
