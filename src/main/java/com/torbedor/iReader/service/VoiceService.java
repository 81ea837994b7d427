/*
 * Voice playback service that handles its own play, pause, stop, playlist, speed and seek actions
 * by passing intent extras to the VoicePlayer singleton, then lets the base class handle the
 * notification actions. It gives the base class its action strings, notification id 2 and
 * ClubPlayerActivity as the notification's target. Every intent goes through both this switch and
 * the base class's checks, so a media action and a notification action must use different strings.
 */
package com.torbedor.iReader.service;

import android.content.Intent;

import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayer;

import java.util.ArrayList;

@VersionCode(750)
public class VoiceService extends AudioNotificationServiceBase {
    /**
     * Returned by getNotificationId; the base class compares it with the shared currentId to
     * decide foreground ownership.
     */
    public static final int NOTIFICATION_TYPE_VOICE = 2;

    public static final String ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.voice.shownotification";
    public static final String ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.voice.updatenotification";
    public static final String ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.voice.clearnotification";
    public static final String ACTION_STOP_FOREGROUND = "com.torbedor.ireader.voice.stopforground";
    public static final String ACTION_START_FOREGROUND = "com.torbedor.ireader.voice.startforground";
    public static final String ACTION_PLAY = "com.torbedor.ireader.voice.play";
    public static final String ACTION_PAUSE = "com.torbedor.ireader.voice.pause";
    public static final String ACTION_STOP = "com.torbedor.ireader.voice.stop";
    public static final String ACTION_SPEED = "com.torbedor.ireader.voice.speed";
    public static final String ACTION_SEEK_BY = "com.torbedor.ireader.voice.seekby";
    public static final String ACTION_SET_PLAYLIST = "com.torbedor.ireader.voice.setplaylist";


    @Override
    public int getNotificationId() {
        return NOTIFICATION_TYPE_VOICE;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Media actions are handled first; every intent, matched or not, then goes on to the
            // base class.
            switch (intent.getAction()) {
                case ACTION_PLAY:
                    handlePlay(intent);
                    break;
                case ACTION_PAUSE:
                    handlePause(intent);
                    break;
                case ACTION_STOP:
                    handleStop(intent);
                    break;
                case ACTION_SET_PLAYLIST:
                    handleSetPlaylist(intent);
                    break;
                case ACTION_SPEED:
                    handleSpeed(intent);
                    break;
                case ACTION_SEEK_BY:
                    handleSeekBy(intent);
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public String getShowAction() {
        return ACTION_SHOW_NOTIFICATION;
    }

    @Override
    public String getUpdateAction() {
        return ACTION_UPDATE_NOTIFICATION;
    }

    @Override
    public String getClearAction() {
        return ACTION_CLEAR_NOTIFICATION;
    }

    @Override
    public Class getActivityClass() {
        return ClubPlayerActivity.class;
    }

    @Override
    public String getPlayAction() {
        // Suffix that the base class appends to the app package name for the play/pause button
        // broadcast.
        return "com.torbedor.iReader.voice.media.play";
    }

    @Override
    public String getStopForegroundAction() {
        return ACTION_STOP_FOREGROUND;
    }

    @Override
    public String getStartForegroundAction() {
        return ACTION_START_FOREGROUND;
    }


    @Override
    public String getExitAction() {
        // Suffix that the base class appends to the app package name for the exit button
        // broadcast.
        return "com.torbedor.iReader.voice.media.exit";
    }


    private void handlePlay(Intent intent) {
        ChapterBean task = (ChapterBean) intent.getSerializableExtra("task");
        // showDialog defaults to true when absent and is stored on the player before startPlay
        // reads the task.
        VoicePlayer.getInstance().wifiDialogShown = intent.getBooleanExtra("showDialog", true);
        VoicePlayer.getInstance().startPlay(task);
    }

    private void handlePause(Intent intent) {
        VoicePlayer.getInstance().pause();
    }

    private void handleStop(Intent intent) {
        VoicePlayer.getInstance().stop();
    }

    private void handleSetPlaylist(Intent intent) {
        @SuppressWarnings("unchecked")
        ArrayList<ChapterBean> list = (ArrayList<ChapterBean>) intent.getSerializableExtra("list");
        String playlistId = intent.getStringExtra("name");
        VoicePlayer.getInstance().setChapterList(list, playlistId);
    }

    private void handleSpeed(Intent intent) {
        // Speed defaults to 1 when the extra is missing.
        float speed = intent.getFloatExtra("speed", 1);
        VoicePlayer.getInstance().setSpeed(speed);
    }

    private void handleSeekBy(Intent intent) {
        // Seeks to the chapter carried in the "task" extra.
        ChapterBean serializableExtra = (ChapterBean) intent.getSerializableExtra("task");
        VoicePlayer.getInstance().seekChapter(serializableExtra);
    }


}
