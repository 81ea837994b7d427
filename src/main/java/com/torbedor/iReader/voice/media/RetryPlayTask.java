/*
 * Posted when a failed token response arrives for a book that is no longer playing; when run, it
 * only reports the player's current book and chapter stopped.
 */
package com.torbedor.iReader.voice.media;

class RetryPlayTask implements Runnable {

    final TokenResponseListener owner;

    RetryPlayTask(TokenResponseListener o) {
        this.owner = o;
    }

    @Override
    public void run() {
        this.owner.player.notifyStopped(this.owner.player.bookId, this.owner.player.chapterId);
    }
}
