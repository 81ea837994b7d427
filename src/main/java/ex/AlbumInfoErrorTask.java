/*
 * Reports an exception raised while handling an album-info response to the owner's listener. It
 * does nothing when that listener is null.
 */
package ex;

class AlbumInfoErrorTask implements Runnable {

    final AlbumInfoHttpListener owner;
    final Exception exception;

    AlbumInfoErrorTask(AlbumInfoHttpListener owner, Exception exception) {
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
