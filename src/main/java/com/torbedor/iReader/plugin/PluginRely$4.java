/*
 * Passes book-list add results to a plugin listener. An error becomes onError, and success
 * forwards the count. With a null listener, both results are ignored.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.online.ui.booklist.BookListCallback;

final class PluginRely$4 implements BookListCallback {
    final PluginRely.IPluginAddBook2BookListListener listener;

    PluginRely$4(PluginRely.IPluginAddBook2BookListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError() {
        if(this.listener != null) {
            this.listener.onError();
        }
    }

    @Override
    public void onSuccess(int count) {
        if(this.listener != null) {
            this.listener.onSuccess(count);
        }
    }
}
