/*
 * Handles the answer to the prompt shown before playing an uncached chapter on a network other
 * than type 3. It keeps the chapter, progress and scene so that playChapterSource can repeat the
 * same request. The playState field receives the scene value passed from confirmWifiThenPlay.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.voice.entity.ChapterBean;

//非WIFI环境下播放未缓存章节前提示是否继续
class ChapterDialogListener implements IDefaultFooterListener {
    final VoicePlayer owner;
    final ChapterBean chapter;
    final float progress;
    final int playState;

    ChapterDialogListener(VoicePlayer owner, ChapterBean chapter, float progress,
                          int playState) {
        this.owner = owner;
        this.chapter = chapter;
        this.progress = progress;
        this.playState = playState;
    }

    @Override
    public void onEvent(int which, Object bDataChanged) {
        // Id 11 turns wifiOnly off before playing, so confirmWifiThenPlay does not prompt again.
        // Every other id stops the chapter and notifies the listeners.
        if (which == 1) {
            owner.notifyStopped(chapter.mBookId, chapter.mChapterId);
        } else if (which == 11) {
            owner.wifiOnly = false;
            owner.playChapterSource(chapter, progress, playState);
        } else {
            owner.notifyStopped(chapter.mBookId, chapter.mChapterId);
        }
    }
}
