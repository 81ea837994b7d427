package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Hides the intro layout. The value 8 is View.GONE.
 */
class HideIntroRunnable implements Runnable {
    final BookListDetailFragment fragment;

    HideIntroRunnable(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void run() {
        this.fragment.introduceLl.setVisibility(8);
    }
}
