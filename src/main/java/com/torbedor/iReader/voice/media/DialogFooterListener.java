/*
 * Handles the footer buttons of a dialog raised by the player's message handler. Id 11 deletes the
 * chapter's local cache file and replays the current chapter online at the captured speed, with
 * mode argument 1. Every other id, including 1, only reports the current chapter stopped.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DialogFooterListener implements IDefaultFooterListener {

    final VoicePlayer.PlayMessageHandler   owner;
    final float                             speed;

    DialogFooterListener(VoicePlayer.PlayMessageHandler o, float s) {
        this.owner = o;
        this.speed = s;
    }

    @Override
    public void onEvent(int id, Object obj) {
        if (id == 1) {
            this.owner.player.notifyStopped(this.owner.player.bookId, this.owner.player.chapterId);
        } else if (Boolean.valueOf(id == 11)) {
            // 删除本地缓存后在线播放
            String path = DownloadTaskRepository.getInstance().getPathProviderByType(this.owner.player.chapterType).getChapterPath(this.owner
                            .player.bookId + "",
                    this.owner.player.chapterId);
            // The path comes from the chapter type's path provider, keyed by the book id as a
            // string and the chapter id; the file is deleted before the online replay starts.
            FILE.delete(path);
            this.owner.player.playOnline(this.owner.player.currentChapter, this.speed, 1);
        } else {
            this.owner.player.notifyStopped(this.owner.player.bookId, this.owner.player.chapterId);
        }
    }
}
