package com.torbedor.iReader.service;

import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;

/**
 * The playing-now notification of a plug-in's subscribed audio, started through
 * PluginRely.startService with one of the actions below; the shared base shows, updates and
 * clears it. Tapping it opens the player.
 */
@VersionCode(720)
public class SubscribeService extends AudioNotificationServiceBase {
    public static final int NOTIFICATION_TYPE_SUBSCRIBE = 1;

    public static final String ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.subscribe.shownotification";
    public static final String ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.subscribe.updatenotification";
    public static final String ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.subscribe.clearnotification";
    public static final String ACTION_STOP_FOREGROUND = "com.torbedor.ireader.subscribe.stopforground";
    public static final String ACTION_START_FOREGROUND = "com.torbedor.ireader.subscribe.startforground";

    @Override
    public int getNotificationId() {
        return NOTIFICATION_TYPE_SUBSCRIBE;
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
    public String getPlayAction() {
        return "com.torbedor.iReader.subscribe.media.play";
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
        return "com.torbedor.iReader.subscribe.media.exit";
    }

    @Override
    public Class getActivityClass() {
        return ClubPlayerActivity.class;
    }
}
