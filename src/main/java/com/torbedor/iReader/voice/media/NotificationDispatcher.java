/*
 * Turns player events into notification work: each handled callback builds a task and posts it
 * through the application instead of running it inline, and the tasks act on the
 * PlayNotificationManager singleton. A finished play load shows a notification with status 0, a
 * fee load posts status 5, cancel, error and completion post status 0, and a player state change
 * passes its state on to be updated or re-shown.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * 专注处理通知栏的展示
 */
public class NotificationDispatcher extends MediaListenerAdapter {

    @Override
    public void loadPlayTaskerFinish(ChapterBean chapter, String fallbackTitle) {
        // Status 0 is always used here, whatever state the player is in.
        postShowNotification(chapter, fallbackTitle, 0);
    }

    @Override
    public void loadFeeTasker(ChapterBean chapter) {
        postUpdateStatus(5);
    }

    @Override
    public void cancel(int bookId, int chapterId) {
        postUpdateStatus(0);
    }

    @Override
    public void onMediaError(int id, int type, Exception exception) {
        postUpdateStatus(0);
    }

    @Override
    public void onCompletion(ChapterBean chapter) {
        postUpdateStatus(0);
    }

    @Override
    public void onPlayerStateChanged(ChapterBean chapter, String fallbackTitle, int state) {
        // The state is passed on unchanged; UpdateNotificationTask decides whether to update the
        // existing notification or show a new one.
        postUpdateNotification(chapter, fallbackTitle, state);
    }

    private void postShowNotification(ChapterBean chapter, String fallbackTitle, int state) {
        IreaderApplication.getInstance().post(
                new ShowNotificationTask(this, chapter, fallbackTitle, state));
    }

    private void postUpdateNotification(ChapterBean chapter, String fallbackTitle, int state) {
        IreaderApplication.getInstance().post(
                new UpdateNotificationTask(this, chapter, state, fallbackTitle));
    }

    private void postUpdateStatus(int state){
        IreaderApplication.getInstance().post(
                new UpdateStatusTask(this,state));
    }


}
