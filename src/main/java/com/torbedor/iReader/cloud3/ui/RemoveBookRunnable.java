/*
 * Runs on the application handler after a successful delete and removes rows from the host
 * adapter, reading the stored string as comma-separated list indices.
 */
package com.torbedor.iReader.cloud3.ui;

/**
 * 按索引从列表中移除已删除的书籍
 */
class RemoveBookRunnable implements Runnable {
    final DeleteResultListener owner;
    final String bookId;

    RemoveBookRunnable (DeleteResultListener owner, String bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        owner.host.removeItemsByIndices(bookId);
    }

}
