/*
 * Runnable posted on an upload failure; it switches the span to its failed state.
 */
package editor.span;

class UploadFailedTask implements Runnable {
    final UploadEventHandler handler;

    UploadFailedTask(UploadEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.span.onUploadFailed();
    }
}
