/*
 * Passes the book's current id and its new .epub path to the item listener's onMessage, on the
 * handler's thread.
 */
package app.cloud;

class DownloadDoneRunnable implements Runnable {
    final BookDownloadListener owner;
    final String path;
    
    DownloadDoneRunnable(BookDownloadListener owner, String path) {
        this.owner = owner;
        this.path = path;
    }
    
    @Override
    public void run() {
        owner.listener.onMessage(owner.book.bookId, path);
    }
}
