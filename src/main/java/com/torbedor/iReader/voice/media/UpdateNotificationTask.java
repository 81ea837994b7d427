/*
 * A Runnable that, when posted, either updates the state of the existing notification or, when the
 * notification belongs to another book id or type, shows a new one, but only for states 1 and 3.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

import app.bookshelf.sync.CloudSyncManager;

class UpdateNotificationTask implements Runnable {

    final NotificationDispatcher owner;
    final ChapterBean chapter;
    final int state;
    final String fallbackName;

    UpdateNotificationTask(NotificationDispatcher owner, ChapterBean chapter, int state, String fallbackName) {
        this.owner = owner;
        this.chapter = chapter;
        this.state = state;
        this.fallbackName = fallbackName;
    }

    @Override
    public void run() {
        PlayNotificationManager notificationManager = PlayNotificationManager.getInstance();
        // A null chapter makes the task do nothing.
        if (notificationManager == null || chapter == null) {
            return;
        }
        // Matches the book id and chapter type against what showNotification last stored.
        boolean isCurrent = notificationManager.isCurrent(chapter.mBookId, chapter.mType);
        if (isCurrent) {
            notificationManager.updateNotification(state);
        } else {
            // Any other state for a chapter that is not current changes nothing.
            if (state == 1 ||
                    state == 3) {
                // Here the passed name is preferred unless it is blank, the reverse of
                // ShowNotificationTask, which prefers the chapter's book name.
                notificationManager.showNotification(chapter.mBookId,
                        CloudSyncManager.getCoverUrl(chapter.mBookId, chapter.mType),
                        StringUtil.isBlank(fallbackName) ? chapter.mBookName : fallbackName,
                        chapter.mChapterName, state, chapter.mType);
            }
        }
    }

}
