/*
 * Reports an exception raised while handling a chapter-list response to the owner's listener. It
 * does nothing when that listener is null.
 */
package ex;

class ChapterErrorTask implements Runnable {

    final ChapterHttpListener owner;
    final Exception exception;

    ChapterErrorTask(ChapterHttpListener owner, Exception exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onError(exception);
        }
    }
}
