/*
 * Runnable queued on the save thread when the player state is 0 or 4; it writes the chapter's
 * progress through saveProgress.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * 保存进度
 */
class SaveProgressTask implements Runnable {
    final ProgressSaver owner;
    final ChapterBean bean;

    SaveProgressTask(ProgressSaver s, ChapterBean b) {
        owner = s;
        bean = b;
    }

    @Override
    public void run() {
        ProgressSaver.saveProgress(bean);
    }
}
