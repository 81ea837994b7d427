/*
 * Runnable that scrolls the fragment's list by a stored offset, cutting the float toward zero, so
 * 12.9 scrolls by 12.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class ScrollListByRunnable implements Runnable {
    final BookListDetailFragment fragment;
    final float offset;

    ScrollListByRunnable(BookListDetailFragment bookListDetailFragment, float f) {
        this.fragment = bookListDetailFragment;
        this.offset = f;
    }

    @Override
    public void run() {
        this.fragment.listView.scrollListBy((int) this.offset);
    }
}
