/*
 * A runnable that, when run on a handler, starts the player's fee-loading step for the given
 * chapter through notifyLoadFeeTasker.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

class PlayChapterTask implements Runnable {

    final VoicePlayer player;
    final ChapterBean chapter;

    PlayChapterTask(VoicePlayer vp, ChapterBean cb) {
        this.player = vp;
        this.chapter = cb;
    }

    @Override
    public void run() {
        this.player.notifyLoadFeeTasker(this.chapter);
    }
}
