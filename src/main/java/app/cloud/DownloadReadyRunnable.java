/*
 * Hands a book whose file already exists, together with the stored cover view, to the listener's
 * onCoverLoaded.
 */
package app.cloud;

class DownloadReadyRunnable implements Runnable {
    final BookDownloadListener owner;
    
    DownloadReadyRunnable(BookDownloadListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.listener.onCoverLoaded(owner.book, owner.coverView);
    }
}
