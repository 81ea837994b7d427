package com.torbedor.iReader.idea;

/**
 * Hands a failed reply to the channel's callback on the main thread.
 */
class ErrorReplyTask implements Runnable {
    final HttpJsonChannel owner;
    final int code;
    final String message;

    ErrorReplyTask(HttpJsonChannel owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onError(code, message);
        }
    }
}
