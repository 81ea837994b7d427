package com.torbedor.iReader.idea;

/**
 * Hands a parsed reply to the channel's callback on the main thread.
 */
class ChapPackFeeTask implements Runnable {
    final HttpJsonChannel owner;
    final HttpResult data;

    ChapPackFeeTask(HttpJsonChannel owner, HttpResult data) {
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
