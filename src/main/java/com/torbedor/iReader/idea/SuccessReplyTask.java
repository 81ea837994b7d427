package com.torbedor.iReader.idea;

/**
 * Hands a parsed reply to the channel's callback on the main thread.
 */
class SuccessReplyTask implements Runnable {
    final HttpJsonChannel owner;
    final HttpResult data;

    SuccessReplyTask(HttpJsonChannel owner, HttpResult data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (owner.callback != null) {
            owner.callback.onSuccess(data);
        }
    }
}
