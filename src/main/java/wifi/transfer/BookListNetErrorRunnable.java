/*
 * Main-thread runnable that reports a network error with code 0 to the book-list caller, if one
 * was given.
 */
package wifi.transfer;

class BookListNetErrorRunnable implements Runnable {
    final BookListCallback owner;

    BookListNetErrorRunnable(BookListCallback owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.callback != null) {
            owner.callback.onError(0, "网络异常");
        }
    }
}
