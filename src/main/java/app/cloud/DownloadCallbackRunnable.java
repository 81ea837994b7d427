/*
 * Reports the pre-change book id together with the already updated book to the item listener, on
 * the handler's thread.
 */
package app.cloud;

class DownloadCallbackRunnable implements Runnable {
    
    final BookDownloadListener owner;
    final int bookId;
    
    DownloadCallbackRunnable(BookDownloadListener owner, int bookId) {
        this.owner = owner;
        this.bookId = bookId;
    }
    
    @Override
    public void run() {
        owner.listener.onBookAction(bookId, owner.book);
    }
}
