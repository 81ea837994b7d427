/*
 * Clears the chapter cache keyed by a book's store id; deleteBook queues it on TaskExecutor for
 * books that are not type 24.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.tools.FILE;

final class ClearChapCacheTask implements Runnable {

    final BookItem item;

    ClearChapCacheTask(BookItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        FILE.clearChapCache(item.mBookID);
    }

}
