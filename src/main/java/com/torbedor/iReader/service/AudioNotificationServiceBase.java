/*
 * Base class for a started service that shows an ongoing custom notification and keeps the service
 * in the foreground while audio plays. Subclasses supply the intent actions, their notification
 * group id and the activity the notification opens. onStartCommand matches the intent action
 * against those strings to show, update, clear, or stop and resume the foreground state. Showing
 * builds RemoteViews with play/pause and exit broadcast buttons, starts a cover load whose
 * CoverImageListener later forces a redraw, and then draws the first button state. The static
 * currentId and currentKey are shared by all subclasses in the process, so only the service whose
 * id matches currentId calls startForeground with the shared NOTIFICATION_ID.
 */
package com.torbedor.iReader.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

@VersionCode(750)
public abstract class AudioNotificationServiceBase extends Service {
    /**
     * Extra keys read from the show intent in onStartCommand; senders must use these same keys.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_COVER_PATH = "coverpath";
    public static final String EXTRA_COVER_URL = "coverurl";

    /**
     * Every subclass posts under this one id, so a newly shown notification replaces the one
     * posted before it.
     */
    private static final int NOTIFICATION_ID = 7001001;

    /**
     * Both locks are acquired in ensureForeground and dropped in releaseLocks and onDestroy.
     */
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * The last play state drawn; updatePlayState skips the redraw when the new status maps to the
     * same value, unless forced.
     */
    private boolean playing;

    /**
     * Static, so all subclass instances see which notification group owns the foreground; -1 until
     * the first show.
     */
    private static int currentId = -1;
    /**
     * The owner's clear action, handed to ServiceStartTask together with currentId when another
     * subclass takes over.
     */
    private static String currentKey;

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Package-private so CoverImageListener can set the cover bitmap; it is rebuilt on each show.
     */
    RemoteViews remoteViews;
    private PendingIntent contentIntent;
    private Notification.Action playAction;
    private Notification.Action pauseAction;
    private Notification.Action closeAction;
    private AlarmManager alarmManager;
    /**
     * Set false by the clear action so later update calls, such as a finished cover load, neither
     * redraw nor re-enter the foreground; the next show sets it true again.
     */
    private boolean notificationEnabled = true;


    // 通知组的ID号
    public abstract int getNotificationId();

    public abstract String getShowAction();

    public abstract String getUpdateAction();


    public abstract String getClearAction();

    // play、pause点击事件发出的action
    public abstract String getPlayAction();

    // 停止前台服务
    public abstract String getStopForegroundAction();

    // 恢复前台服务
    public abstract String getStartForegroundAction();

    // 关闭点击事件发出的action
    public abstract String getExitAction();
    // 通知栏点击跳转到的Activity
    public abstract Class getActivityClass();


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all handling and only returns the superclass result.
        if (intent != null) {
            String action = intent.getAction();
            if(getShowAction().equals(action)) {
                notificationEnabled = true;
                String title, message, coverPath, coverUrl;
                int status;
                // After this reset, the first updatePlayState redraws at once when status is 3;
                // for any other status the redraw waits for a forced call such as the cover load.
                playing = false;

                // When a different subclass held the notification, a ServiceStartTask with its id
                // and clear action is posted to the app handler before ownership moves; this is
                // skipped on the first show or when there is no handler.
                if(currentId != -1 && !StringUtil.isEmpty(currentKey) && currentId != getNotificationId() && APP.getCurrHandler() != null)
                    APP.getCurrHandler().post(new ServiceStartTask(this, currentId, currentKey));
                currentId = getNotificationId();
                currentKey = getClearAction();

                title = intent.getStringExtra(EXTRA_TITLE);
                message = intent.getStringExtra(EXTRA_MESSAGE);
                coverPath = intent.getStringExtra(EXTRA_COVER_PATH);
                coverUrl = intent.getStringExtra(EXTRA_COVER_URL);
                // A missing status defaults to 0, which draws the play icon.
                status = intent.getIntExtra(EXTRA_STATUS, 0);

                // The whole extras bundle is passed on, so the content intent reopens the activity
                // with the same data.
                showNotification(message, title, coverPath, coverUrl, status, intent.getExtras());
            }
            else if(getUpdateAction().equals(action)) {
                int status = intent.getIntExtra(EXTRA_STATUS, 0);
                // Not forced, so this redraws only when the playing flag changes.
                updatePlayState(status, false);
            }
            else if(getClearAction().equals(action)) {
                // stopPlayback leaves the foreground and stops the service; clearing the flag
                // afterwards blocks a pending cover callback from posting again.
                stopPlayback();
                notificationEnabled = false;
            }
            // 停止前台服务
            else if(getStopForegroundAction().equals(action))
                stopNotificationForeground();
            // 恢复前台服务
            else if(getStartForegroundAction().equals(action))
                ensureForeground();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopForeground(true) also removes the notification before the locks are released.
        stopForeground(true);
        releaseLocks();
    }

    private void showNotification(String message, String title, String coverPath, String coverUrl, int status, Bundle b) {
        // A 48 dp cover converted to pixels and given to the loader, so the bitmap is decoded at
        // notification size.
        int remoteViewCoverWidth = Util.dipToPixel2(this, 48);
        int remoteViewCoverHeight = Util.dipToPixel2(this, 48);

        Intent intent = new Intent();
        intent.setClass(this, getActivityClass());
        intent.putExtras(b);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity class
        // and replaces its extras with those of the latest show.
        contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        }

        remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);//通知栏布局
        // The broadcast action is the app package name followed by the subclass's play suffix; the
        // receiver must listen for the joined string.
        Intent intentPlay = new Intent(APP.getPackageName()+ getPlayAction()); //BroadCast通知播放／暂停
        // The play and close intents differ only by action, which keeps their two request-code-0
        // PendingIntents distinct.
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this, 0, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_play,
                pendingIntentPlay);

        //关闭按键，BroadCast通知关闭

        Intent intentClose = new Intent(APP.getPackageName()+ getExitAction());
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, 0, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_exit,
                pendingIntentClose);

        remoteViews.setTextViewText(R.id.tex_notification_titile, title);
        remoteViews.setTextColor(R.id.tex_notification_titile, Color.parseColor("#FFFFFF"));
        remoteViews.setTextViewText(R.id.tex_notification_msg, message);
        // setContent makes the RemoteViews the notification body; ongoing and no auto-cancel keep
        // it until the service removes it.
        notification = new NotificationCompat.Builder(this)
                // 必填内容
                .setSmallIcon(Util.getNotificationIconId())
                .setContentTitle(title)
                .setContentText(message)
                .setContent(remoteViews)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(contentIntent)
                .build();

        // The cover loads asynchronously; its listener redraws with force true once a valid bitmap
        // arrives.
        VolleyLoader.getInstance().get(coverUrl, coverPath, new CoverImageListener(this, status), remoteViewCoverWidth, remoteViewCoverHeight);
        // The manager is set only here, and updatePlayState needs it, so update calls before the
        // first show do nothing.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        updatePlayState(status, false);

    }


    /**
     * Redraws the play/pause button and re-posts the notification through startForeground; it is
     * package-private and final so CoverImageListener can force a redraw.
     */
    final void updatePlayState(int status, boolean force) {
        try {
            // A 40 ms pause on the calling thread before redrawing; an interrupt is ignored.
            Thread.sleep(40);
        } catch (Exception e) {
        }
        // All three fields are set only by showNotification, so updates that arrive before any
        // show are dropped.
        if (notificationManager != null && contentIntent != null && notification != null) {
            if (!notificationEnabled)
                return;

            // 状态3表示正在播放
            boolean a = status == 3;
            // Example: with playing false and status 3, a is true and the view redraws; a second
            // status 3 with force false is then skipped.
            if (playing != a || force) {
                playing = a;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                }

                //通知栏更改按键状态
                if(status == 3){
                    remoteViews.setImageViewResource(R.id.btn_notification_play,R.drawable.img_tts_notification_pause);//若在播放，显示可暂停的按钮
                }else {
                    remoteViews.setImageViewResource(R.id.btn_notification_play,R.drawable.img_tts_notification_play);//若在暂停，显示可播放的按钮
                }

                // Only the subclass that owns currentId re-posts; a service that lost ownership
                // changes its RemoteViews but posts nothing.
                synchronized (this) {
                    try {
                        if(getNotificationId() == currentId)
                            startForeground(NOTIFICATION_ID, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void ensureForeground() {
        // The locks are taken even when this service does not own the notification; only the owner
        // re-enters the foreground.
        acquireLocks(APP.getAppContext());
        if (getNotificationId() == currentId) {
            if (notification != null)
                startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void stopNotificationForeground() {
        releaseLocks();
        try {
            // Exceptions from stopForeground are swallowed so the clear path still reaches
            // stopSelf.
            super.stopForeground(true);
        } catch (Exception e) {
        }
    }

    private void stopPlayback() {
        stopNotificationForeground();
        stopSelf();
    }

    /**
     * Builds the action once on API 24 and up and caches it; on older versions it returns null.
     */
    private Notification.Action createPlayAction() {
        if (playAction == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(APP.getPackageName() + getPlayAction());
                // This action sends the same broadcast as the RemoteViews play button.
                playAction = new Notification.Action(
                        R.drawable.play, "Play",
                        PendingIntent.getBroadcast(
                                this,
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        return playAction;
    }

    private Notification.Action createPauseAction() {
        if (pauseAction == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Intent intent = new Intent(APP.getPackageName() + getPlayAction());
                // This intent is the same as the play action's; only the icon and label differ.
                pauseAction = new Notification.Action(
                        R.drawable.pause, "Pause",
                        PendingIntent.getBroadcast(
                                this,
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT));


            }
        }
        return pauseAction;
    }

    private Notification.Action createCloseAction() {
        if (closeAction == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // This action sends the same broadcast as the RemoteViews exit button.
                Intent intent = new Intent(APP.getPackageName() + getExitAction());
                closeAction = new Notification.Action(
                        R.drawable.notification_close, "Close",
                        PendingIntent.getBroadcast(
                                this,
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT));

            }
        }
        return closeAction;
    }

    /**
     * Each lock is created once and acquired only if it is not already held, so repeated calls do
     * not stack acquisitions on the wake lock.
     */
    public synchronized void acquireLocks(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Service.POWER_SERVICE);
        if (wakeLock == null)
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zyWakeLock");
        if (wakeLock != null && !wakeLock.isHeld())
            wakeLock.acquire();

        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Service.WIFI_SERVICE);
            // The Wi-Fi lock uses high-performance mode and comes from the application context's
            // WifiManager.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "zyTrPlayWifiLock");
        }
        if (wifiLock != null && !wifiLock.isHeld())
            wifiLock.acquire();

    }

    /**
     * Held locks are released and nulled so acquireLocks builds fresh ones; a lock that exists but
     * is not held is kept.
     */
    public synchronized void releaseLocks() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
