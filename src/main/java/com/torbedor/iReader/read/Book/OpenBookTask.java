/*
 * Runs book.openBook() and drops its status code, so callers must check isBookOpened.
 */
package com.torbedor.iReader.read.Book;

/**
 * 在后台线程中打开书籍的任务
 */
class OpenBookTask implements Runnable {
    final BaseBook book;

    OpenBookTask(BaseBook book) {
        this.book = book;
    }

    @Override
    public void run() {
        book.openBook();
    }

}
