package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * What the voice player tells the screens about loading, fees, buffering and playback of a chapter.
 * Listeners are ordered by weight.
 */
public interface MediaListener {
    void onMediaError(int id, int type, Exception exception);

    void onMediaParepared(ChapterBean current, int progress);

    void cancel(int bookId, int chapterId);

    void loadPlayTasker(int albumId, int chapterId);

    void loadPlayTaskerFinish(ChapterBean current, String albumName);

    void loadFeeTasker(ChapterBean current);

    void loadFeeTaskerFinish(ChapterBean current);

    void onBufferingProgressChanged(ChapterBean current, int progress);

    void onPlayerStateChanged(ChapterBean current, String albumName, int state);

    void onPlayPositionChanged(ChapterBean current, int position);

    void onCompletion(ChapterBean current);

    int getWeight();

    void setWeight(int weight);
}
