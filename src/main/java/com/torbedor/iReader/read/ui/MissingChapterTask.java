package com.torbedor.iReader.read.ui;

/**
 * The engine asked for a chapter that is not on the device: it is appended, or fetched.
 */
class MissingChapterTask implements Runnable {
    final BookBrowserFragment fragment;
    final int chapIndex;

    MissingChapterTask(BookBrowserFragment fragment, int chapIndex) {
        this.fragment = fragment;
        this.chapIndex = chapIndex;
    }

    @Override
    public void run() {
        if (fragment.book != null && fragment.book.getBookItem() != null) {
            fragment.loadChapter(fragment.book.getBookItem().mBookID, chapIndex);
        }
    }
}
