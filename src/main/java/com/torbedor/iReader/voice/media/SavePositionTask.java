/*
 * Runnable queued on the save thread by the throttled position updates; it writes the chapter's
 * progress through ProgressSaver.saveProgress.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * 保存位置
 */
class SavePositionTask implements Runnable {
    final ProgressSaver owner;
    final ChapterBean bean;

    SavePositionTask(ProgressSaver s, ChapterBean b) {
        owner = s;
        bean = b;
    }

    @Override
    public void run() {
        ProgressSaver.saveProgress(bean);
    }
}
