package com.torbedor.iReader.online.ui.booklist.detail;

/**
 * Hides the intro layout. The value 8 is View.GONE.
 */
class SearchTextWatcher2 implements Runnable {
    final BookListDetailFragment fragment;

    SearchTextWatcher2(BookListDetailFragment bookListDetailFragment) {
        this.fragment = bookListDetailFragment;
    }

    @Override
    public void run() {
        this.fragment.introduceLl.setVisibility(8);
    }
}
