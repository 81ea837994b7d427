package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * What the notification buttons and screens ask of the voice player.
 */
public interface IVoicePlayer {
    ChapterBean getCurrentChapter();

    int getState();

    void playChapter(int bookId, int chapterId, int chapterType);

    void pause();

    void stop();
}
