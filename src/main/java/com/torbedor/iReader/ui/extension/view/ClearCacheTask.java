package com.torbedor.iReader.ui.extension.view;

/** Lets the open-book view drop its cover bitmap. */
class ClearCacheTask implements Runnable {
    final OpenBookView view;

    ClearCacheTask(OpenBookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.ready = false;
        view.bitmap = null;
        view.coverKey = null;
    }
}
