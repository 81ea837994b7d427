/*
 * A Runnable that, when posted, builds notification content from one chapter (book id, cover URL,
 * album and chapter names, type) and asks PlayNotificationManager to show it with the given
 * status.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

import app.bookshelf.sync.CloudSyncManager;

class ShowNotificationTask implements Runnable {

    final NotificationDispatcher owner;
    final ChapterBean chapter;
    final String fallbackTitle;
    final int status;

    ShowNotificationTask(NotificationDispatcher owner, ChapterBean chapter, String fallbackTitle, int status) {
        this.owner = owner;
        this.chapter = chapter;
        this.fallbackTitle = fallbackTitle;
        this.status = status;
    }

    @Override
    public void run() {
        // chapter must be non-null; its fields are read here without a check.
        int albumId = chapter.mBookId;
        String coverPath = CloudSyncManager.getCoverUrl(chapter.mType, chapter.mBookId);
        // Uses the chapter's book name unless it is blank, then falls back to the title passed in.
        String albumName = StringUtil.isBlank(chapter.mBookName) ? fallbackTitle : chapter.mBookName;
        String chapterName = chapter.mChapterName;
        // The chapter type is sent as the request type, so later isCurrent checks match on book id
        // and type.
        PlayNotificationManager.getInstance().showNotification(albumId, coverPath, albumName,
                chapterName, status, chapter.mType);
    }

}
