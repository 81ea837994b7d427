package app.bookshelf.sync;

import app.book.BookInfo2;
import app.download.BookDownloadManager;
import download.CloudBookTask;
import download.DownloadTask;

/**
 * Wraps a book in a download task, adds it and toggles its status.
 */
public class DownloadTaskSubmitter {
    public void submit(BookInfo2 book) {
        DownloadTask task = new CloudBookTask(book);
        BookDownloadManager.getInstance().addTask(task);
        BookDownloadManager.getInstance().toggleTaskStatus(book.getOrCreateUuid());
    }
}
