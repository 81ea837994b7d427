/*
 * Runs on the player's handler after an account change: it stops playback, then clears the media
 * URL and token of every chapter in the player's list, so no chapter keeps the previous account's
 * values.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

class ClearChapterTokensTask implements Runnable {

    final AccountChangeListener listener;

    ClearChapterTokensTask(AccountChangeListener u) {
        this.listener = u;
    }

    @Override
    public void run() {
        this.listener.player.stop();

        if (null != this.listener.player.chapterList) {
            for (final ChapterBean chap : this.listener.player.chapterList) {
                chap.mMediaUrl = null;
                chap.mToken = null;
            }
        }
    }
}
