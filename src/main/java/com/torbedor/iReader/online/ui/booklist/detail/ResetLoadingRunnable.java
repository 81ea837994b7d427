package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Built for the edit screen, it switches the adapter out of edit mode; built for the detail
 * fragment, it releases the load guard without touching the list.
 */
class ResetLoadingRunnable implements Runnable {
    final ActivityDetailEdit editor;
    final BookListDetailFragment fragment;

    ResetLoadingRunnable(ActivityDetailEdit activity) {
        this.editor = activity;
        this.fragment = null;
    }

    ResetLoadingRunnable(BookListDetailFragment bookListDetailFragment) {
        this.editor = null;
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void run() {
        if (editor != null) {
            // Switches the adapter out of edit mode when run.
            editor.setAdapterEditMode(false);
        } else {
            this.fragment.loadingPage = false;
        }
    }
}
