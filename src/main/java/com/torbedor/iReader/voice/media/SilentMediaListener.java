/*
 * A MediaListener that ignores every event; its weight is fixed at Integer.MAX_VALUE and setWeight
 * has no effect.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

public class SilentMediaListener implements MediaListener {
    @Override
    public void onMediaError(int id, int type, Exception exception) {

    }

    @Override
    public void loadPlayTasker(int albumId, int chapterId) {

    }

    @Override
    public void cancel(int bookId, int chapterId) {

    }

    @Override
    public void loadPlayTaskerFinish(ChapterBean chapter, String albumName) {

    }

    @Override
    public void loadFeeTasker(ChapterBean chapter) {

    }
    @Override
    public void loadFeeTaskerFinish(ChapterBean chapter) {

    }
    @Override
    public void onBufferingProgressChanged(ChapterBean chapter, int progress) {

    }


    @Override
    public void onPlayPositionChanged(ChapterBean current, int position) {

    }

    @Override
    public void onPlayerStateChanged(ChapterBean chapter, String albumName, int state) {

    }

    @Override
    public void onMediaParepared(ChapterBean data, int state) {

    }

    @Override
    public void onCompletion(ChapterBean chapter) {

    }

    /**
     * Always returns Integer.MAX_VALUE, whatever setWeight was given, unlike MediaListenerAdapter,
     * whose weight starts at 1 and can change.
     */
    @Override
    public int getWeight() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void setWeight(int weight) {

    }
}
