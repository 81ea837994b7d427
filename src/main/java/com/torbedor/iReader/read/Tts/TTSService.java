/*
 * Foreground service that shows and refreshes the text-to-speech reading notification. Other
 * components start it with one of three actions: show builds the notification and its click
 * intent, update rebuilds the text and the play/pause state, and clear leaves the foreground state
 * and stops the service. On Android N and later, a MediaStyle notification with a single
 * play/pause action is built each time. Earlier versions use a custom RemoteViews layout with play
 * and exit buttons, which update edits in place. The buttons only send broadcasts named from the
 * package name, so the playback side must listen for those actions.
 */
package com.torbedor.iReader.read.Tts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

/**
 * TTS朗读通知栏服务
 *
 */
public class TTSService extends Service
{
    public static final String ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.tts.shownotification";
    public static final String ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.tts.updatenotification";
    public static final String ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.tts.clearnotification";
    
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_COVER_PATH = "coverpath";
    public static final String EXTRA_COVER_URL = "coverurl";
    public static final String EXTRA_STATUS = "status";
    
    public static final int STATUS_PLAYING = 2;//开始播放
    public static final int STATUS_PAUSED = 3;//暂停播放
    
    /**
     * Every startForeground call uses this id, so later calls replace the same notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 7001001;
    
    /** 系统消息通知管理器 */
    private NotificationManager notificationManager;
    private Notification notification;
    /** 消息布局 */
    RemoteViews remoteViews;
    /** 点击通知时打开阅读页 */
    private PendingIntent contentIntent;
    
    /**
     * Set false by the clear action so that any later updateNotification call does not put the
     * service back in the foreground.
     */
    private boolean foregroundEnabled  = true;
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            if(ACTION_SHOW_NOTIFICATION.equals(action))
            {
                foregroundEnabled  = true;
                String title = intent.getStringExtra(EXTRA_TITLE);
                String message = intent.getStringExtra(EXTRA_MESSAGE);
                String coverPath = intent.getStringExtra(EXTRA_COVER_PATH);
                String coverUrl = intent.getStringExtra(EXTRA_COVER_URL);
                // A missing status extra reads as 0, which matches neither STATUS_PLAYING nor
                // STATUS_PAUSED.
                int status = intent.getIntExtra(EXTRA_STATUS, 0);
                
                showNotification(message, title, coverPath, coverUrl, status);
            }
            else if(ACTION_UPDATE_NOTIFICATION.equals(action))
            {
                String title = intent.getStringExtra(EXTRA_TITLE);
                String message = intent.getStringExtra(EXTRA_MESSAGE);
                int status = intent.getIntExtra(EXTRA_STATUS, 0);
                
                updateNotification(message, title, status);
            }else if(ACTION_CLEAR_NOTIFICATION.equals(action))
            {
                clearNotification();
                foregroundEnabled  = false;
            }
        }
        
        // A null intent or an unknown action changes nothing and only gets the default start
        // behavior.
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Removes the notification however the service ends up destroyed.
        stopForeground(true);
    }
    
    /**
     * 显示常驻消息通知
     */
    private void showNotification(String message, String title, String coverPath, String coverUrl, int status)
    {
        // 封面图标尺寸
        int coverwidth = Util.dipToPixel2(this, 48);
        int coverHeight = Util.dipToPixel2(this, 48);
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, Activity_BookBrowser_TXT.class);
        // NEW_TASK lets the reading activity start from the notification, outside any activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Kept in a field; updateNotification reuses it and does nothing until it is set here.
        contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Notification.Builder builder = new Notification.Builder(this);
            // This first build always shows the pause action; the updateNotification call at the
            // end replaces it with one matching status.
            notification = builder
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentIntent(contentIntent)
                    .addAction(R.drawable.pause,
                            "Pause",
                            PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT))
                    .setStyle(new Notification.MediaStyle()
                            .setShowActionsInCompactView(0))
                    .setColor(Color.parseColor("#FFFFFF"))
                    .build();
            
            // On N and later this layout is created but not attached to the notification here.
            remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
            
        }
        else
        {
            // 常驻消息通知
            remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
            
            // 设置按钮点击事件
            // 播放按钮点击事件
            remoteViews.setOnClickPendingIntent(R.id.btn_notification_play, PendingIntent.getBroadcast(this, 0,
                    new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT));
            // The play and exit intents differ in action, so both still get separate
            // PendingIntents despite sharing request code 0.
            remoteViews.setOnClickPendingIntent(R.id.btn_notification_exit, PendingIntent.getBroadcast(this, 0,
                    new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.exit"), PendingIntent.FLAG_UPDATE_CURRENT));
            
            remoteViews.setTextColor(R.id.tex_notification_titile, Color.parseColor("#FFFFFF"));
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(Util.getNotificationIconId()).setContentTitle(title).setContentText(message).setContent(remoteViews).setOngoing(true).setAutoCancel(false).setContentIntent(contentIntent);
            notification = notificationBuilder.build();
        }
        
        // Set only here, so update requests that arrive before a show request are ignored.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 加载封面图片
        VolleyLoader.getInstance().get(coverUrl, coverPath, new TtsCoverImageListener(this, message, title, status),
                coverwidth, coverHeight);
        
        // Posts the notification straight away, without waiting for the cover, so the service
        // enters the foreground at once.
        updateNotification(message, title, status);
    }
    
    /**
     * 更新通知栏
     */
    public void updateNotification(String message, String title, int status)
    {
        // Both fields are set only by showNotification, so this is a no-op until a show action has
        // arrived.
        if(notificationManager == null || contentIntent == null)
        {
            return;
        }
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Notification.Builder builder = new Notification.Builder(this);
            // Example: status 2 gives the pause icon and "Pause"; 3, 0 or any other value gives
            // the play icon and "Play". Either way the action sends the same play broadcast, so
            // the receiver decides whether to pause or resume.
            notification = builder
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentIntent(contentIntent)
                    .addAction(status == STATUS_PLAYING ? R.drawable.pause : R.drawable.play,
                            status == STATUS_PLAYING ? "Pause" : "Play",
                            PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT))
                    .setStyle(new Notification.MediaStyle()
                            .setShowActionsInCompactView(0))
                    .setColor(Color.parseColor("#FFFFFF"))
                    .build();
        }
        else
        {
            // Edits the RemoteViews created by showNotification; the existing notification object
            // is reposted below rather than rebuilt.
            remoteViews.setTextViewText(R.id.tex_notification_titile, title);
            remoteViews.setTextViewText(R.id.tex_notification_msg, message);
            
            // Statuses other than playing or paused leave the button image unchanged.
            if(status == STATUS_PLAYING)
            {
                remoteViews.setImageViewResource(R.id.btn_notification_play, R.drawable.img_tts_notification_pause);
            }
            else if(status == STATUS_PAUSED)
            {
                remoteViews.setImageViewResource(R.id.btn_notification_play, R.drawable.img_tts_notification_play);
            }
        }
        // Keeps concurrent update calls from interleaving their startForeground posts.
        synchronized (this)
        {
            try
            {
                if (foregroundEnabled )
                {
                    startForeground(NOTIFICATION_ID, notification);
                }
            } catch (Exception e)
            {
                // A failed startForeground is only logged, so the call returns normally.
                e.printStackTrace();
            }
            
        }
    }
    
    /**
     * 清除通知栏
     */
    public void clearNotification()
    {
        try
        {
            // Any exception is ignored so that stopSelf still runs.
            stopForeground(true);
        }
        catch (Exception ignored)
        {
        }
        
        stopSelf();
    }
}
