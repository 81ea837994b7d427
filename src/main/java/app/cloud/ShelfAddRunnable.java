/*
 * Reports the book's current path to the listener's onItemToggled with false.
 */
package app.cloud;

class ShelfAddRunnable implements Runnable {
    final BookDownloadListener owner;
    
    ShelfAddRunnable(BookDownloadListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.listener.onItemToggled(owner.book.getBookPath(), false);
    }
}
