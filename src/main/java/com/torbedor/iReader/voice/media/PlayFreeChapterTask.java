/*
 * Posted by ChapterFeeCallback for a free chapter; when run, it only reports that chapter stopped
 * to the player.
 */
package com.torbedor.iReader.voice.media;

class PlayFreeChapterTask implements Runnable {

    final ChapterFeeCallback owner;

    PlayFreeChapterTask(ChapterFeeCallback cb) {
        this.owner = cb;
    }

    @Override
    public void run() {
        this.owner.player.notifyStopped(this.owner.chapter.mBookId, this.owner.chapter.mChapterId);
    }
}
