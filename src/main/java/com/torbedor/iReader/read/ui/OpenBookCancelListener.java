package com.torbedor.iReader.read.ui;

/**
 * Cancelling "opening" of a chapter stops the open and leaves the reader, as for a book.
 */
class OpenBookCancelListener extends OpenCancelListener {

    OpenBookCancelListener(BookBrowserFragment fragment) {
        super(fragment);
    }
}
