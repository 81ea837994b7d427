/*
 * Gives every MediaListener callback an empty body, so subclasses override only the events they
 * need, and stores a weight that starts at 1 and can be changed through setWeight.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

public abstract class MediaListenerAdapter implements MediaListener {
    /**
     * Each callback below does nothing, so a subclass that does not override one simply ignores
     * that event.
     */
    @Override
    public void onMediaError(int id, int type, Exception exception) {
    }
    @Override
    public void onMediaParepared(ChapterBean current, int mProgress) {
    }
    @Override
    public void cancel(int bookId, int chapterId) {
    }
    @Override
    public void loadPlayTasker(int albumId, int chapterId) {
    }
    @Override
    public void loadPlayTaskerFinish(ChapterBean current, String albumName) {
    }
    @Override
    public void loadFeeTasker(ChapterBean current) {

    }
    @Override
    public void loadFeeTaskerFinish(ChapterBean current) {

    }
    @Override
    public void onBufferingProgressChanged(ChapterBean current, int mProgress) {
    }
    @Override
    public void onPlayerStateChanged(ChapterBean current, String albumName, int state) {
    }
    @Override
    public void onPlayPositionChanged(ChapterBean current, int position) {
    }
    @Override
    public void onCompletion(ChapterBean current) {
    }

    /**
     * Held per instance; each subclass object starts at 1 until setWeight changes it.
     */
    private int weight = 1;

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public void setWeight(int weight) {
        this.weight = weight;
    }
}
