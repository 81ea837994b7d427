/*
 * Turns incoming push messages into system notifications and carries out the silent actions some
 * messages ask for. handlePush checks the push switch and network type, builds the tap Intent,
 * drops repeated keys and hands off to showStyledNotification. That method picks a plain,
 * large-icon or picture layout, downloading images first where needed. The handleNotifyAction,
 * handleUserAction and handleMonitorPush methods read the message's JSON "type" and either route
 * it back into handlePush or act directly: toasts, message counts, chapter counts, network probes.
 * Several methods share the fields currentStyle and bookItemsByPushId, so a book-update
 * notification depends on showStyledNotification having run first for the same message id.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import push.BreakPayDialog;
import app.download.BookDownloadManager;
import app.netlog.MonitorConfig;
import app.neterror.NetworkErrorUploader;
import push2.PushIdFilter;
import subscribe.SubscribeManager;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.xincao.xdxssq.R;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.torbedor.iReader.BroadcastReceiver.PushBroadcastReceiver;
import com.torbedor.iReader.DB.BookKeyStore;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.BadgeManager;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.BookshelfIntentHandler;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkCheck;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.SimpleHttpRequest;
import com.torbedor.norrevo.core.CometClient;
import com.torbedor.norrevo.core.NorrevoConfig;
import com.torbedor.norrevo.core.NorrevoPushAgent;
import com.torbedor.norrevo.service.NorrevoService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torbedor.iReader.thirdplatform.push.PushStyle.PushStyleItem;

/**
 * One lazily created instance, reached through getInstance, owns the notification manager and the
 * per-message state that the notification builders share.
 */
public class PushManager {
    public static PushManager instance;
    /**
     * The starting request code is random and each PendingIntent built here takes the next value.
     * Distinct codes keep FLAG_UPDATE_CURRENT from replacing the extras of an earlier
     * notification's intent. Past Integer.MAX_VALUE the counter wraps to negative values and stays
     * distinct.
     */
    private static int requestCode = new Random().nextInt(Integer.MAX_VALUE);

    private ArrayList<YunbaTag> pushItems;// 云巴订阅列表

    private ArrayList<String> pushIds;// 屏蔽列表

    /**
     * Holds the book-group type parsed by the latest showStyledNotification call, or -1 when there
     * is none. The value 3 switches showOneStyleNotification and showPushNotification into the
     * merged book-update layout.
     */
    private int currentStyle = -1;
    /**
     * Holds the shelf-filtered books for each push id of a type-3 book update. The builders remove
     * the entry when they use it, so each list feeds at most one notification.
     */
    private Map<String, ArrayList<PushBook>> bookItemsByPushId;
    /**
     * Set by onAliasResult to the outcome of the most recent alias binding.
     */
    boolean aliasBound = false;
    /**
     * Holds the in-flight alias UUID request so requestAliasUuid can cancel it before starting a
     * new one.
     */
    private CacheHttpChannel aliasRequest;
    /**
     * 通知管理器
     */
    public NotificationManager notificationManager;

    /**
     * Private, so instances come only from getInstance. The notification service is read from the
     * application context once and reused for every notify and cancel call.
     */
    private PushManager() {
        // 初始化varaibla
        Context context = APP.getAppContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * null test stops two racing threads from each building one.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    // ------------------------------------umeng push---------------------------------------------------------------------//

    public void reportPushClick(final String pushId, String umengJson, final String alias) {
        if (umengJson != null) {
            try {
                JSONObject json = new JSONObject(umengJson);
                UMessage msg = new UMessage(json);
                UTrack.getInstance(APP.getAppContext()).trackMsgClick(msg);
            } catch (JSONException e) {
            }
        }

        CacheHttpChannel channel = new CacheHttpChannel();
        channel.setListener(new NoopHttpCallback(this));
        // The form body begins with the platform id, followed by package, alias and push id pairs.
        // The values are appended as given.
        String postString = "" + MultiPushAgent.getInstance().getPlatformId() + "&pkg=" + APP.getPackageName()
                + "&alias=" + alias + "&push_id=" + pushId + "&pk=client_push_umeng";
        String url = Util.pinUrlParam(URL.appendURLParam(URL.URL_NOTIFY_PUSH_CLICK), "pk=client_push_umeng");
        try {
            channel.postBytes(url, postString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Reports a device id and alias to the server so pushes can reach this user. With no network
     * (net type -1) nothing is sent.
     */
    public void reportPushAction(String appId, String cid, int pf, String alias) {
        if (Device.getNetType(APP.getAppContext()) == -1) {
            // 网络未连接
            return;
        } else {
            // Platform 1 is re-bound only when the cid, alias, channel id or app update version
            // differs from the values stored under the PushHelper keys. Every other platform is
            // bound on each call.
            if (pf == 1) {
                String oldCid = SPHelper.getInstance().getString(PushHelper.CID_KEY, "");
                String oldUser = SPHelper.getInstance().getString(PushHelper.USER_KEY, "");
                String oldP2 = SPHelper.getInstance().getString(PushHelper.P2_KEY, "");
                String oldP3 = SPHelper.getInstance().getString(PushHelper.P3_KEY, "");
                if (!cid.equals(oldCid) || !alias.equals(oldUser) || !Device.CHANNEL_ID.equals(oldP2) || !Device.APP_UPDATE_VERSION.equals(oldP3)) {
                    String url = PushHelper.buildCidBindUrl(appId, cid, pf);
                    CacheHttpChannel channel = new CacheHttpChannel();
                    channel.setListener(new AliasRequestCallback(this, pf, cid, alias));
                    channel.request(URL.appendURLParam(url));
                }
            } else {
                String url = PushHelper.buildCidBindUrl(appId, cid, pf);
                CacheHttpChannel channel = new CacheHttpChannel();
                channel.setListener(new AliasRequestCallback(this, pf, cid, alias));
                channel.request(URL.appendURLParam(url));
            }
        }
    }

    /**
     * Runs only when PushHelper.parseUrlQuietly finds a URL in the message data; an empty result
     * sends nothing. The response goes to SafeDataCallback, which holds this manager and the
     * context.
     */
    final void fetchPushContent(final Context context, final PushMessage pushMsg) {

        // fetch push content
        String url = PushHelper.parseUrlQuietly(pushMsg.data);
        if (!TextUtils.isEmpty(url)) {
            SimpleHttpRequest request = new SimpleHttpRequest();
            request.requestAsync(context, URL.appendURLParam(url), new SafeDataCallback(this, context));
        }
    }


    /**
     * Main entry for a displayable push. It returns at once when pushes are disabled or when the
     * action field is not an integer, so malformed messages never reach the notification code.
     */
    public void handlePush(Context context, PushMessage pushMsg) {

        if (!PushHelper.isPushEnabled()) {
            return;
        }

        // The message is skipped when deviceType is 2 and the net type is 3, or when deviceType is
        // 1 and the net type is anything other than 3. Every other deviceType passes on any
        // network.
        if ((pushMsg.deviceType != 2 || Device.getNetType(context) != 3)
                && (pushMsg.deviceType != 1 || Device.getNetType(context) == 3)) {
            Intent intent = null;
            int action = 0;

            try {
                action = Integer.valueOf(pushMsg.action);
            } catch (Exception e) {
                return;
            }

            switch (action) {
                // Action 1 opens the URL from the data through ACTION_VIEW, letting the system
                // pick the handler.
                case 1: {
                    Uri uri = Uri.parse(PushHelper.parseUrl(pushMsg.data));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                    intent = new Intent(context, WelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle data = new Bundle();
                    data.putString("action", pushMsg.action);
                    data.putString("data", pushMsg.data);
                    data.putString("pushId", pushMsg.id);
                    data.putString("pushExtral", pushMsg.extra);
                    data.putString("pushType", "anis");
                    data.putBoolean("fromPush", true);
                    intent.putExtras(data);
                    intent.setData(Uri.parse("three://push/getui"));
                    break;
                case 6:
                    // 随机延迟0-5分钟后处理
                    int delayTime = new Random().nextInt(5 * 60 * 1000);
                    Handler handler = new Handler();
                    handler.postDelayed(new DelayedPushTask(this, context, pushMsg, handler), delayTime);
                    break;
            }

            if (action != 6 && intent != null) {
                try {
                    // The dedupe key is the push id, with the chapter_id appended when data type
                    // is 6. For example, id "100" with chapter_id "25" gives "10025", so different
                    // chapter updates under the same push id are not treated as repeats.
                    String key = pushMsg.id;
                    if (!TextUtils.isEmpty(pushMsg.data)) {
                        JSONObject dataObj = new JSONObject(pushMsg.data);
                        if (dataObj.optInt("type") == 6) {
                            JSONObject valueObj = dataObj.getJSONObject("data");
                            key = key + valueObj.optString("chapter_id");
                        }
                    }
                    // push notify
                    if (PushIdFilter.filterDuplicate(key)) {
                        LOG.E("dalongTest", "to showNotificationByStyle");
                        // The notification is shown only when PushIdFilter.filterDuplicate returns
                        // true for the key. The badge code below runs only after it.
                        showStyledNotification(context, pushMsg, intent);
                        /**
                         * 如果下面不成功的时候会抛出异常
                         */
                        try {
                            int pid = android.os.Process.myPid();
                            ActivityManager am = ((ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
                            boolean isProcess = false;
                            boolean isActivity = false;
                            if (am != null) {
                                // Looks for a process named after the package. isProcess records
                                // that one exists, and isActivity records that it is this process.
                                Iterator<ActivityManager.RunningAppProcessInfo> i = am.getRunningAppProcesses().iterator();
                                ActivityManager.RunningAppProcessInfo appProcess;
                                while (i.hasNext()) {
                                    appProcess = i.next();
                                    if (appProcess.processName.equals(IreaderApplication.getInstance().getPackageName())) {
                                        isProcess = true;
                                        if (appProcess.pid == pid) {
                                            isActivity = true;
                                        }
                                    }
                                }
                            }
                            // Counts as background when no process with the package name is found,
                            // or when this is that process and APP has no current activity. A
                            // matching process with a different pid is not treated as background.
                            boolean isBackground = false;
                            if (isProcess) {
                                if (isActivity && APP.getCurrActivity() == null) {
                                    isBackground = true;
                                }
                            } else {
                                isBackground = true;
                            }
                            if (isBackground && !TextUtils.isEmpty(pushMsg.data)) {//应用在后台 接收推送会显示角标
                                JSONObject jsonObject = new JSONObject(pushMsg.data);
                                // The badge is raised only for background deliveries whose data
                                // has show_badge equal to 1. The stored app_badge_count plus one
                                // is passed to BadgeManager.
                                int show_badge = jsonObject.optInt("show_badge", 0);// 接收推送 需要显示角标
                                if (show_badge == 1) {
                                    //显示角标
                                    int num = SPHelper.getInstance().getInt("app_badge_count", 0);
                                    BadgeManager.setBadgeCount(context, num + 1);
                                }
                            }
                        } catch (Throwable e) {
                        }
                    }
                } catch (Exception e) { // 不能抛出异常到外部
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Resets currentStyle to -1 first, so a book-update style never carries over from an earlier
     * message. The style type and push id must both parse as integers, or the message is dropped.
     */
    private void showStyledNotification(Context context, PushMessage pushMsg, Intent intent) {
        int notificationStyle;
        currentStyle = -1;
        int notifyId;
        try {
            notificationStyle = Integer.valueOf(pushMsg.style.styleType);
            notifyId = Integer.valueOf(pushMsg.id);
            // 如果是书籍更新提醒
            if (Integer.valueOf(pushMsg.action) == 3) {
                PushBookGroup bookItems = BookshelfIntentHandler.parsePushMessage(pushMsg.data);
                if (bookItems != null) {
                    currentStyle = Integer.valueOf(bookItems.type);
                    if (currentStyle == 3) {
                        ArrayList<PushBook> list = bookItems.books;
                        if (bookItemsByPushId == null) {
                            bookItemsByPushId = new HashMap<String, ArrayList<PushBook>>();
                        }
                        if (list != null && list.size() > 0) {
                            ArrayList<PushBook> tem = new ArrayList<PushBook>();
                            for (PushBook item : list) {
                                // 书架中存在相同的书籍才添加
                                if (DBAdapter.getInstance().queryBookID(item.bookId) != null) {
                                    tem.add(item);
                                }
                            }
                            if (tem.size() == 0) {//本地没有所推书籍
                                return;
                            }
                            bookItemsByPushId.put(pushMsg.id, tem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 防止意外崩溃
            return;
        }

        // The daily limit is checked only after parsing, so a message that fails to parse never
        // counts against it.
        if (!PushHelper.canPushToday()) {
            LOG.E("dalongTest", "isShowPushNumMax");
            return;
        }
        switch (notificationStyle) {
            case 4:
                LOG.E("dalongTest", "PushItem.STYLE_ONE");
                showPushNotification(context, pushMsg, intent, notifyId);
                break;
            case 5:
                LOG.E("dalongTest", "PushItem.STYLE_TWO");
                // load large icon
                if (TextUtils.isEmpty(pushMsg.imageUrl)) {
                    dispatchNotificationStyle(context, pushMsg, intent, null);
                } else {
                    HashSet<String> urls = new HashSet<String>();
                    urls.add(pushMsg.imageUrl);
                    PushImageDownloader.loadImages(context, new BitmapLoadCallback(this, context, pushMsg, intent), urls);
                }
                break;
            default:
                LOG.E("dalongTest", "default");
                showPushNotification(context, pushMsg, intent, notifyId);
                break;
        }
    }

    /**
     * Picks the layout from the first style item. With no style or no items it falls back to the
     * one-style notification. Types 1 and 3 fetch one image and types 2 and 4 fetch two, then a
     * callback finishes the job. Any other type shows nothing.
     */
    private void dispatchNotificationStyle(Context context, PushMessage pushMsg, Intent intent, Bitmap bitmap) {
        if (pushMsg.style == null || pushMsg.style.items == null || pushMsg.style.items.size() <= 0) {
            showOneStyleNotification(context, pushMsg, intent, bitmap);
            return;
        }
        PushStyleItem first = pushMsg.style.items.get(0);
        String smallImageUrl = null;
        switch (first.type) {
            case 0:
                // 图文通知
                showOneStyleNotification(context, pushMsg, intent, bitmap);
                break;
            case 1:
            case 3:
                String imageUrl = first.image;

                HashSet<String> urls = new HashSet<String>();
                urls.add(imageUrl);

                PushImageDownloader.loadImages(context, new ImageAliasNotifyCallback(this, context, pushMsg, first, imageUrl,
                        intent, bitmap), urls);
                break;
            case 2:
            case 4:
                // The second item's image is used only when there are at least two items.
                // Otherwise smallImageUrl stays null and that null is still added to the set.
                if (pushMsg.style.items.size() > 1) {
                    smallImageUrl = pushMsg.style.items.get(1).image;
                }
                imageUrl = first.image;
                urls = new HashSet<String>();
                urls.add(imageUrl);
                urls.add(smallImageUrl);

                PushImageDownloader.loadImages(context, new ImageNotifyCallback(this, context, pushMsg, imageUrl,
                        smallImageUrl, intent, bitmap), urls);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the custom push_style_one notification. It returns without showing anything when the
     * push id is not an integer. The bitmap, when given, replaces the app icon.
     */
    void showOneStyleNotification(Context context, PushMessage pushMsg, Intent intent, Bitmap bitmap) {
        int notifyId;

        try {
            notifyId = Integer.valueOf(pushMsg.id);
        } catch (Exception e) {
            return;
        }
        PendingIntent detailIntent = PendingIntent.getActivity(context, requestCode++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String title = pushMsg.title;
        String content = pushMsg.msg;
        // This branch depends on showStyledNotification having stored this id's books. It takes
        // them out of the map, so a second call for the same id finds nothing and returns.
        if (currentStyle == 3) {
            ArrayList<PushBook> tem = bookItemsByPushId.remove(pushMsg.id);
            if (tem == null || tem.size() == 0) {
                return;
            }
            // Every book update uses the fixed id -1000, so each new one replaces the one on
            // screen. Dismissing it broadcasts PushHelper.REMOVE_ACTION.
            notifyId = -1000;

            Intent intentRemove = new Intent();
            intentRemove.setAction(PushHelper.REMOVE_ACTION);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, intentRemove, 0);
            builder.setDeleteIntent(deleteIntent);

            String contentOld = SPHelperTemp.getInstance().getString("PUSH_BU_REMOVE_PF", "");
            int oldNum = SPHelperTemp.getInstance().getInt("PUSH_BU_NUM_PF", 0);


            // Each book becomes its position followed by its name, and the trailing comma is
            // trimmed. Books at positions 1 "A" and 2 "B" give "1A,2B". Prepended to a stored "3C"
            // with a count of 1, this yields "1A,2B,3C" and a count of 3.
            StringBuilder cb = new StringBuilder();
            for (PushBook b : tem) {
                cb.append(b.position + "");
                cb.append(b.name);
                cb.append(",");
            }
            if (cb.length() > 0) {
                cb.deleteCharAt(cb.length() - 1);
            }

            if (!TextUtils.isEmpty(contentOld)) {
                content = cb.toString() + "," + contentOld;
                oldNum += tem.size();
                LOG.E("dalongTest", "content:" + content);
                LOG.E("dalongTest", "oldNum:" + oldNum);
            } else {
                content = cb.toString();
                oldNum = tem.size();
            }
            // The title shows the running book count, and the merged text and count are saved for
            // the next update to build on.
            title = oldNum + "";

            SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", content);
            SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", oldNum);
        }


        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.push_style_one);
        remoteView.setTextViewText(R.id.tvTitlePush, title);
        remoteView.setTextViewText(R.id.tvContentPush, content);
        remoteView.setTextViewText(R.id.tvTimePush, PushHelper.formatTime(System.currentTimeMillis()));
        if (bitmap != null) {
            remoteView.setImageViewBitmap(R.id.ivIcon, bitmap);
        } else {
            remoteView.setImageViewResource(R.id.ivIcon, R.mipmap.icon);
        }


        Notification notification = builder.setSmallIcon(Util.getNotificationIconId()).setContentTitle(title)
                .setContentText(content).setContentIntent(detailIntent).setTicker(title).setAutoCancel(true)
                .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND)
                .setContent(remoteView).build();
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Tries an expanded big-picture notification. It falls back to showSmallPicNotification when
     * there is no first style item, when the SDK is below 16, when the big bitmap is unusable, or
     * when the expanded view cannot be attached.
     */
    void showBigPicNotification(Context context, PushMessage pushMsg, String imageUrl, String smallImageUrl,
                                        Intent intent, Bitmap bitmap) {
        if (context == null || pushMsg == null || intent == null) {
            return;
        }
        int notifyId;
        try {
            notifyId = Integer.valueOf(pushMsg.id);
        } catch (NumberFormatException e) {
            return;
        }
        NotificationCompat.Builder builder = null;
        Notification notification = null;
        RemoteViews expandedView = null;
        RemoteViews collapsedView = null;
        Bitmap bigPicture = null;
        Bitmap smallPicture = null;

        String title = pushMsg.title;
        String content = pushMsg.msg;

        PushStyleItem bigPicConfig = null;
        PushStyleItem smallPicConfig = null;
        if (pushMsg.style != null && pushMsg.style.items != null && pushMsg.style.items.size() > 0) {
            bigPicConfig = pushMsg.style.items.get(0);
        }
        if (pushMsg.style != null && pushMsg.style.items != null && pushMsg.style.items.size() > 1) {
            smallPicConfig = pushMsg.style.items.get(1);
        }

        // API版本不满16（Build.VERSION_CODES.JELLY_BEAN），则采用普通图文通知
        if (bigPicConfig == null || android.os.Build.VERSION.SDK_INT < 16) {
            showSmallPicNotification(context, pushMsg, smallPicConfig, smallImageUrl, intent, bitmap);
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 大图
        bigPicture = BitmapUtil.loadBitmap(imageUrl, options);
        // 小图
        smallPicture = BitmapUtil.loadBitmap(smallImageUrl, options);

        // 获取大图失败，直接降级采用小图
        if (BitmapUtil.isInvalid(bigPicture)) {
            showSmallPicNotification(context, pushMsg, smallPicConfig, smallImageUrl, intent, bitmap);
            return;
        }

        // 大图配置
        expandedView = new RemoteViews(context.getPackageName(), R.layout.push_style_bigpic);
        expandedView.setImageViewBitmap(R.id.iv_bigpic_bg, bigPicture);
        // A button row appears only for buttons that have text. Each button gets its own
        // PendingIntent tagged push_button_02 or push_button_03.
        if (!TextUtils.isEmpty(bigPicConfig.leftButtonText)) {
            expandedView.setInt(R.id.ll_bippic_btn, "setVisibility", View.VISIBLE);
            expandedView.setInt(R.id.tv_action_left, "setVisibility", View.VISIBLE);
            PendingIntent pendingIntent = createActionIntent(context, pushMsg, bigPicConfig.leftButtonLink,
                    "push_button_02");
            expandedView.setTextViewText(R.id.tv_action_left, bigPicConfig.leftButtonText);
            expandedView.setOnClickPendingIntent(R.id.tv_action_left, pendingIntent);
        }
        if (!TextUtils.isEmpty(bigPicConfig.rightButtonText)) {
            expandedView.setInt(R.id.ll_bippic_btn, "setVisibility", View.VISIBLE);
            expandedView.setInt(R.id.tv_action_right, "setVisibility", View.VISIBLE);
            expandedView.setTextViewText(R.id.tv_action_right, bigPicConfig.rightButtonText);
            PendingIntent pendingIntent = createActionIntent(context, pushMsg, bigPicConfig.rightButtonLink,
                    "push_button_03");
            expandedView.setOnClickPendingIntent(R.id.tv_action_right, pendingIntent);
        }

        if (smallPicConfig != null) {
            // The collapsed layout follows the second style item. Type 3 gets the action-button
            // layout only when its picture loaded. Types 1, unloaded 3 and anything else use the
            // plain small-picture layout with a time stamp.
            switch (smallPicConfig.type) {
                case 1:
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
                    collapsedView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                    break;
                case 3:
                    if (!BitmapUtil.isInvalid(smallPicture)) {
                        collapsedView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic_with_btn);
                        collapsedView.setTextViewText(R.id.btn_action, smallPicConfig.rightButtonText);
                        PendingIntent pendingIntent = createActionIntent(context, pushMsg, smallPicConfig.rightButtonLink,
                                "push_button_01");
                        collapsedView.setOnClickPendingIntent(R.id.btn_action, pendingIntent);
                    } else {
                        collapsedView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
                        collapsedView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                    }
                    break;
                default:
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
                    collapsedView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                    break;
            }
        } else {
            collapsedView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
            collapsedView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
        }

        // 小图配置
        if (pushMsg.style.hasCustomStyle()) {
            try {
                collapsedView.setTextColor(R.id.tv_title, pushMsg.style.getTitleColor());
                collapsedView.setTextColor(R.id.tv_content, pushMsg.style.getContentColor());
                if (BitmapUtil.isInvalid(smallPicture)) {
                    collapsedView.setInt(R.id.iv_smallpic_bg, "setBackgroundColor", pushMsg.style.getBackgroundColor());
                }
                collapsedView.setTextColor(R.id.tv_time, pushMsg.style.getContentColor());
                collapsedView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!BitmapUtil.isInvalid(smallPicture)) {
            collapsedView.setImageViewBitmap(R.id.iv_smallpic_bg, smallPicture);
        }
        collapsedView.setTextViewText(R.id.tv_title, title);
        collapsedView.setTextViewText(R.id.tv_content, content);

        if (!BitmapUtil.isInvalid(bitmap)) {
            collapsedView.setImageViewBitmap(R.id.iv_icon, bitmap);
        } else {
            collapsedView.setImageViewResource(R.id.iv_icon, R.mipmap.icon);
        }

        // 开始发送通知
        builder = new NotificationCompat.Builder(context);
        PendingIntent detailIntent = PendingIntent.getActivity(context, requestCode++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(title).setContentText(content).setSmallIcon(Util.getNotificationIconId())
                .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX).setContentIntent(detailIntent);
        notification = builder.build();
        // The collapsed view replaces the builder's default content. The expanded view is written
        // into the bigContentView field by reflection, and any failure there falls back to the
        // small-picture path.
        notification.contentView = collapsedView;
        try {
            Field field = Notification.class.getDeclaredField("bigContentView");
            field.setAccessible(true);
            field.set(notification, expandedView);
        } catch (Exception e) {
            showSmallPicNotification(context, pushMsg, smallPicConfig, smallImageUrl, intent, bitmap);
            return;
        }

        // Sound is added only inside PushHelper's push-hours window. Outside it the notification
        // arrives silently.
        if (PushHelper.isWithinPushHours()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // 判断大图是否下载失败，若失败则降级采用小图通知
        if (BitmapUtil.isInvalid(bigPicture)) {
            showSmallPicNotification(context, pushMsg, smallPicConfig, smallImageUrl, intent, bitmap);
        } else {
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * Builds a single-view picture notification. It needs both a style item and a usable small
     * bitmap; without either, and for item types other than 1 and 3, it falls back to
     * showOneStyleNotification.
     */
    void showSmallPicNotification(Context context, PushMessage pushMsg, PushStyleItem smallPicConfig,
                                          String smallImageUrl, Intent intent, Bitmap bitmap) {
        if (context == null || pushMsg == null || intent == null) {
            return;
        }
        int notifyId;
        try {
            notifyId = Integer.valueOf(pushMsg.id);
        } catch (NumberFormatException e) {
            return;
        }
        NotificationCompat.Builder builder = null;
        Notification notification = null;
        RemoteViews collapsedView = null;
        Bitmap smallPicture = null;

        String title = pushMsg.title;
        String content = pushMsg.msg;

        BitmapFactory.Options options = new BitmapFactory.Options();
        smallPicture = BitmapUtil.loadBitmap(smallImageUrl, options);
        if (smallPicConfig != null && !BitmapUtil.isInvalid(smallPicture)) {
            // 图文
            switch (smallPicConfig.type) {
                case 1:
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
                    collapsedView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                    break;
                case 3:
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic_with_btn);
                    collapsedView.setTextViewText(R.id.btn_action, smallPicConfig.rightButtonText);
                    PendingIntent pendingIntent = createActionIntent(context, pushMsg, smallPicConfig.rightButtonLink,
                            "push_button_01");
                    collapsedView.setOnClickPendingIntent(R.id.btn_action, pendingIntent);
                    break;
                default:
                    showOneStyleNotification(context, pushMsg, intent, bitmap);
                    return;
            }

            // 小图配置
            if (pushMsg.style.hasCustomStyle()) {
                try {
                    collapsedView.setTextColor(R.id.tv_title, pushMsg.style.getTitleColor());
                    collapsedView.setTextColor(R.id.tv_content, pushMsg.style.getContentColor());
                    if (BitmapUtil.isInvalid(smallPicture)) {
                        collapsedView.setInt(R.id.iv_smallpic_bg, "setBackgroundColor", pushMsg.style.getBackgroundColor());
                    }
                    collapsedView.setTextColor(R.id.tv_time, pushMsg.style.getContentColor());
                    collapsedView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            collapsedView.setImageViewBitmap(R.id.iv_smallpic_bg, smallPicture);
            collapsedView.setTextViewText(R.id.tv_title, title);
            collapsedView.setTextViewText(R.id.tv_content, content);

            if (!BitmapUtil.isInvalid(bitmap)) {
                collapsedView.setImageViewBitmap(R.id.iv_icon, bitmap);
            } else {
                collapsedView.setImageViewResource(R.id.iv_icon, R.mipmap.icon);
            }

            // 开始发送通知
            PendingIntent detailIntent = PendingIntent.getActivity(context, requestCode++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(context);
            builder.setContent(collapsedView).setContentTitle(title).setContentText(content)
                    .setSmallIcon(Util.getNotificationIconId()).setAutoCancel(true).setContentIntent(detailIntent);
            notification = builder.build();

            // As in the big-picture path, sound is added only within the push-hours window.
            if (PushHelper.isWithinPushHours()) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            notificationManager.notify(notifyId, notification);
        } else {
            // 降级到普通样式通知
            showOneStyleNotification(context, pushMsg, intent, bitmap);
        }
    }

    /**
     * Builds a button tap that opens WelcomeActivity as action "2", carrying the same push extras
     * as handlePush. The data is a JSON object holding only the url, for example {"url":"x"}.
     * JSONObject.put with a null url leaves the object empty. The button tag is added to the
     * bundle.
     */
    private PendingIntent createActionIntent(Context context, PushMessage pushMsg, String url,
                                             String buttonTag) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("action", String.valueOf(2));
        JSONObject properties = new JSONObject();
        try {
            properties.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("data", properties.toString());
        bundle.putString("pushId", pushMsg.id);
        bundle.putString("pushExtral", pushMsg.extra);
        bundle.putString("pushType", "anis");
        bundle.putBoolean("fromPush", true);
        bundle.putString("", buttonTag);
        intent.putExtras(bundle);
        intent.setData(Uri.parse("three://push/getui"));
        // A fresh request code keeps each button's extras apart from those of the notification
        // body and of other buttons.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Queues each pushed book that is not yet in the database under its file path. A file already
     * on disk is only added to the shelf. A missing file is handed to the download manager, and
     * message 3004 is posted through APP after the loop.
     */
    public void downloadBookGroup(PushBookGroup pushBookItems) {
        if (pushBookItems == null || pushBookItems.books == null) {
            return;
        }
        // isWifi is true when autoFlag is 1, or when autoFlag is 0 and the current net type is 3.
        // Any other autoFlag gives false.
        boolean isWifi = pushBookItems.autoFlag == 1
                || (pushBookItems.autoFlag == 0 && Device.getCurrentNetType() == 3);
        for (PushBook b : pushBookItems.books) {
            if (DBAdapter.getInstance().queryBook(b.getFilePath()) != null) {
                continue;
            }
            if (FILE.isExist(b.getFilePath())) {
                addBookToShelf(b);
            } else {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("getDRMAuth", false);
                map.put("bookVersion", 0);
                map.put("resourceName", b.resourceName);
                map.put("resourceId", b.resourceId);
                map.put("resourceType", b.resourceType);
                map.put("resourceVersion", b.resourceVersion);
                BookDownloadManager.getInstance().addTaskSimple(b.bookId, b.getFilePath(), 0, b.name, isWifi, map);
            }
        }
        Message msg = new Message();
        msg.what = 3004;
        APP.sendMessage(msg);
    }

    /**
     * Adds a book whose file already exists as a finished entry: no download status or size, read
     * time set to now, placed in the shelf group currently selected in the config. Any failure
     * during the insert is swallowed.
     */
    public void addBookToShelf(PushBook b) {
        if (b == null) {
            return;
        }
        try {
            BookItem book = new BookItem();
            book.mFile = b.getFilePath();
            book.mName = FILE.getNameNoPostfix(book.mFile);
            book.mCoverPath = PATH.getCoverPathName(book.mFile);

            book.mBookID = b.bookId;
            book.mDownStatus = 0;
            book.mDownTotalSize = 0;
            book.mReadTime = System.currentTimeMillis();

            // 切换到相应的分组
            book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;

            book.mType = 9;

            DBAdapter.getInstance().insertBook(book);
        } catch (Exception e) {
        }
    }

    /**
     * Re-binds push identity after an account change. It clears the stored cid and calls
     * bindAliasIfNeeded. When the norrevo_switch flag is on (default true), it also broadcasts the
     * new user name and sends the service command 4.
     */
    public void onUserChanged() {
        LOG.E("dalongTest", "updateUser myLooper:" + Looper.myLooper() + " getMainLooper:" + Looper.getMainLooper() + " "
                +
                Thread.currentThread().getName());
        PushHelper.clearYunbaCid();
        MultiPushAgent.getInstance().setUmengDebug(false);
        bindAliasIfNeeded();
        if (SPHelperTemp.getInstance().getBoolean("norrevo_switch", true)) {
            // 登录账户，发送广播改变账户
            Intent intent = new Intent("com.torbedor.norrevo.action.changeaccount");
            intent.putExtra("userName", Account.getInstance().getUserName());
            APP.getAppContext().sendBroadcast(intent);
            // 发送设备信息
            if (!TextUtils.isEmpty(CometClient.getInstance().getDeviceIdString()) && !TextUtils.isEmpty(Account.getInstance().getUserName())) {
                reportPushAction(NorrevoPushAgent.getInstance().getAppId(), CometClient.getInstance().getDeviceIdString(),
                    8, Account.getInstance().getUserName());
            }
            Intent alarm = new Intent(NorrevoConfig.getInstance().getContext(), NorrevoService.class);
            alarm.putExtra("do_command", 4);
            alarm.putExtra("username", Account.getInstance().getUserName());
            APP.getAppContext().startService(alarm);
        }
    }

    private void loadPushConfig() {
        pushItems = PushHelper.loadSubscribeInfos();
        pushIds = PushHelper.loadUnSubscribeList();
    }

    // 显示push通知
    public void showPushNotification(Context context, PushMessage pushMsg, Intent intent, int notifyId) {
        if (currentStyle == 3) {
            ArrayList<PushBook> tem = bookItemsByPushId.remove(pushMsg.id);
            if (tem == null || tem.size() == 0) {
                return;
            }

            PendingIntent detailIntent = PendingIntent.getActivity(context, requestCode++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(Util.getNotificationIconId()).setWhen(System.currentTimeMillis()).setAutoCancel(true);

            String title = pushMsg.title;
            String content = pushMsg.msg;

            Intent intentRemove = new Intent();
            intentRemove.setAction(PushHelper.REMOVE_ACTION);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, intentRemove, 0);
            builder.setDeleteIntent(deleteIntent);

            notifyId = -1000;

            String contentOld = SPHelperTemp.getInstance().getString("PUSH_BU_REMOVE_PF", "");
            int oldNum = SPHelperTemp.getInstance().getInt("PUSH_BU_NUM_PF", 0);


            StringBuilder cb = new StringBuilder();
            for (PushBook b : tem) {
                cb.append(b.position + "");
                cb.append(b.name);
                cb.append(",");
            }
            if (cb.length() > 0) {
                cb.deleteCharAt(cb.length() - 1);
            }

            if (!TextUtils.isEmpty(contentOld)) {
                content = cb.toString() + "," + contentOld;
                oldNum += tem.size();
                LOG.E("dalongTest", "content:" + content);
                LOG.E("dalongTest", "oldNum:" + oldNum);
            } else {
                content = cb.toString();
                oldNum = tem.size();
            }
            SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", content);
            SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", oldNum);
            builder.setTicker(oldNum + "");
            if (PushHelper.isWithinPushHours()) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
          
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.push_style_one);
            remoteView.setTextViewText(R.id.tvTitlePush, oldNum + "");
            remoteView.setTextViewText(R.id.tvContentPush, content);
            remoteView.setTextViewText(R.id.tvTimePush, PushHelper.formatTime(System.currentTimeMillis()));
            remoteView.setImageViewResource(R.id.ivIcon, R.mipmap.icon);
            builder.setContent(remoteView);
            builder.setContentIntent(detailIntent);
            Notification notification = builder.build();

            notificationManager.notify(notifyId, notification);
        } else {
            PendingIntent detailIntent = PendingIntent.getActivity(context, requestCode++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            String title = pushMsg.title;
            String content = pushMsg.msg;
            Notification notification = null;
            int defaults = Notification.DEFAULT_SOUND;
            if (!PushHelper.isWithinPushHours()) {
                defaults = 0;
            }

            notification = new NotificationCompat.Builder(context).setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(title).setContentText(content).setContentIntent(detailIntent).setTicker(title)
                    .setAutoCancel(true).setWhen(System.currentTimeMillis()).setDefaults(defaults).build();
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * A null manager is skipped, and failures from the system service are logged, not thrown.
     */
    public void cancelNotification(int id) {

        try {
            if (notificationManager != null) {
                notificationManager.cancel(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // ------------------------------------umeng push---------------------------------------------------------------------//

    // ------------------------------------yunba---------------------------------------------------------------------//
    public void bindAliasIfNeeded() {
        // 用户名上传到云巴
        if (!StorageUtil.isMounted(false) || !new File(PATH.getBackupDir()).exists()) {
            return;
        }
        String cid = PushHelper.getYunbaCid();
        LOG.E("ALIAS", cid + "");
        if (TextUtils.isEmpty(cid)) {
            requestAliasUuid();
        } else {
            // send upload message
            MultiPushAgent.getInstance().reportMessage(APP.getAppContext(), cid);
        }
    }

    /**
     * Records the binding outcome. A failure is logged as an event carrying the stored cid joined
     * to the alias.
     */
    public void onAliasResult(boolean success, String alias) {
        LOG.E("dalongTest", "set alias result:" + success);
        aliasBound = success;
        if (!success) {
            BEvent.event("yunba_alias_fail", PushHelper.getYunbaCid() + alias);
        }
    }

    /**
     * At most one UUID request is pending at a time: an earlier one is cancelled before the new
     * channel starts. ServerMessageCallback handles the reply.
     */
    private void requestAliasUuid() {
        if (aliasRequest != null) {
            aliasRequest.cancel();
            aliasRequest = null;
        }
        aliasRequest = new CacheHttpChannel();
        aliasRequest.setListener(new ServerMessageCallback(this));
        String url = URL.appendURLParam(URL.URL_UUID_YUNBA);
        aliasRequest.request(url);
    }

    /**
     * Forwards only data type 0 to handlePush. A data object with no type field also reads as 0
     * through optInt. Unparseable data is logged and dropped.
     */
    public void handleNotifyAction(Context context, PushMessage pushMsg) {
        if (pushMsg == null || TextUtils.isEmpty(pushMsg.data)) {
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(pushMsg.data);
            int type = data.optInt("type");
            if (type == 0) {
                handlePush(context, pushMsg);
            }
        } catch (JSONException e) {
            LOG.E("PushManager", "PushManager:doAction2Push exception");
        }
    }


    /**
     * Acts on user-directed messages by data type. A missing "data" object throws JSONException,
     * which is caught here, so such messages do nothing.
     */
    public void handleUserAction(Context context, PushMessage pushMsg) {
        if (pushMsg == null || TextUtils.isEmpty(pushMsg.data)) {
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(pushMsg.data);
            int type = data.optInt("type");
                JSONObject actionData = data.getJSONObject("data");
                if (type == 1) {
                    String desc = actionData.optString("desc");
                    Activity curr = APP.getCurrActivity();
                    // With no current activity the app counts as stopped and no toast is shown.
                    // Activities other than ActivityBase and WelcomeActivity count as running.
                    boolean stopped = true;
                    if (curr != null) {
                        if (curr instanceof ActivityBase) {
                            stopped = ((ActivityBase) curr).isStoped();
                        } else if (curr instanceof WelcomeActivity) {
                            stopped = ((WelcomeActivity) curr).isStopped();
                        } else {
                            stopped = false;
                        }
                    }

                    if (!stopped) {
                        APP.showToast(desc);
                    }
                } else if (type == 2) {
                    // The pushed num is added to the stored message count. For example, 2 stored
                    // plus num 3 saves 5, and the broadcast goes out only when the total is above
                    // zero.
                    int num = actionData.optInt("num") + MsgCenterManager.getInstance().getMsgNum();//显示原有+推送的
                    MsgCenterManager.getInstance().setMsgNum(num);
                    if (num > 0) {
                        PushBroadcastReceiver.sendMsgCenterNum(context, num);
                    }
                } else if (type == 3) {
                    int sourceType = actionData.getInt("source_type");
                    if (sourceType == 0) {
                        int num = actionData.optInt("num") + MsgCenterManager.getInstance().getMsgNum();
                        MsgCenterManager.getInstance().setMsgNum(num);
                        if (num > 0) {
                            PushBroadcastReceiver.sendMsgCenterNum(context, num);
                        }
                    } else if (sourceType == 1) {
                        JSONObject sourceObj = actionData.optJSONObject("source");
                        String url = null;
                        String type1 = null;
                        if (sourceObj != null) {
                            url = sourceObj.optString("notify_url");
                            type1 = sourceObj.optString("module_type");
                        }

                        // 更新订阅的 sub_type
                        if (sourceObj != null) {
                            String subType = sourceObj.optString("sub_type");
                            if (!TextUtils.isEmpty(subType)) {
                                SubscribeManager.getInstance().setSubType(subType);
                                SubscribeManager.getInstance().refresh();
                            }
                        }
                        PushBroadcastReceiver.sendPullRequest(context, url, type1);
                    }
                } else if (type == 4) {
                    String desc = actionData.optString("desc");
                    String url = actionData.optString("url");
                    // While the pay dialog is showing, the message is shown as a normal push;
                    // otherwise its text and URL are saved for when the dialog appears.
                    if (BreakPayDialog.isShown()) {
                        // 执行push的操作
                        handlePush(context, pushMsg);
                    } else {
                        // 保存信息
                        BreakPayDialog.saveDialogInfo(desc, url);
                    }
                } else if (type == 6) {
                    int bid = actionData.optInt("book_id");
                    int chapNum = actionData.optInt("chapterCount");
                    BookItem item = DBAdapter.getInstance().queryBookID(bid);
                    int localNum = BookKeyStore.getInstance().getInt("bookKey" + bid, 0);
                    // Keeps the larger chapter count under "bookKey" plus the book id. With 10
                    // stored, a push of 12 saves 12 and a push of 8 leaves 10. A notification
                    // follows only if the book is on the shelf.
                    BookKeyStore.getInstance().setInt("bookKey" + bid, Math.max(chapNum, localNum));

                    if (item != null) {
                        handlePush(context, pushMsg);
                    }
                }
        } catch (JSONException e) {
            LOG.E("PushManager", "PushManager:doAction8Push() exception");
        }
    }

    public void handleMonitorPush(Context context, PushMessage pushMsg) {
        if (pushMsg == null || TextUtils.isEmpty(pushMsg.data)) {
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(pushMsg.data);
            int type = data.optInt("type");
            JSONObject actionData = data.getJSONObject("data");
            if (type == 1) {
                // Only bit 0 of monitor_flag turns uploading on. A flag of 3 starts it, and 2
                // stops it.
                boolean start = (actionData.optInt("monitor_flag", 0) & 1) == 1;
                MonitorConfig.startUpload(start);
            } else if (type == 2) {
                String cid = actionData.optString("");
                boolean pingAfterTest = actionData.optBoolean("upload_body");
                String uploadTo = actionData.getString("upload_url");
                // addDelay comes from with_ping and pingAfterTest from upload_body. In
                // reportNetworkLatency, addDelay adds the ping field and pingAfterTest adds
                // uploaded_to.
                boolean addDelay = actionData.optBoolean("with_ping");
                JSONArray uris = actionData.optJSONArray("urls");
                if (uris != null) {
                    for (int i = 0; i < uris.length(); ++i) {
                        String url = uris.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            // Each URL is used as a path under the cache directory. Paths whose
                            // canonical form leaves that directory, such as "../x", are skipped
                            // before any download starts.
                            String path = PATH.getCacheDir() + url;
                            if (!isInsideDir(PATH.getCacheDir(), path)) {
                                continue;
                            }
                            CacheHttpChannel channel = new CacheHttpChannel();
                            channel.setUseRawUrl(true);
                            // Each probe is downloaded once with no retries and with the raw URL
                            // setting on. PushRequestCallback receives the channel and the report
                            // settings for it.
                            channel.setMaxRetries(0);
                            channel.setListener(new PushRequestCallback(this, cid, addDelay, channel, pingAfterTest,
                                    uploadTo, path));
                            channel.downloadFile(URL.appendURLParam(url), path);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The
     * separator-terminated prefix keeps "/cache2/x" from counting as inside "/cache". An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a report from the channel's statistics and host fields. recordLocalNet is called
     * before the ping and uploaded_to fields are put. The finished object is uploaded under
     * "ireader.client.force_test" even when a put failed partway.
     */
    final void reportNetworkLatency(String cid, boolean addDelay, CacheHttpChannel channel,
                                    boolean pingAfterTest, String uploadTo) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("", cid);
            resultJson.put("protocol", channel.statistics.requestText);
            resultJson.put("host", channel.remoteHost);
            resultJson.put("path", channel.remoteAddress);
            resultJson.put("connect_latency", channel.statistics.endTime);
            resultJson.put("tls_latency", channel.statistics.connectTime);
            resultJson.put("request_latency", channel.statistics.sendTime);
            resultJson.put("response_latency", channel.statistics.totalTime);
            resultJson.put("total_latency", channel.statistics.startTime);
            resultJson.put("err_name", channel.statistics.errorText);
            resultJson.put("err_detail", channel.statistics.errorText);
            resultJson.put("socket_reused", channel.statistics.needRetry);
            NetworkErrorUploader.getInstance().recordLocalNet(resultJson);
            if (addDelay) {
                StringBuffer strbuf = new StringBuffer();
                // A ping result for the channel's net type is written into the buffer and stored
                // as text under "ping".
                NetworkCheck.appendPingResult(channel.statistics.netType, 1, strbuf);
                resultJson.put("ping", strbuf.toString());
            }
            if (pingAfterTest) {
                resultJson.put("uploaded_to", uploadTo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkErrorUploader.getInstance().upload(resultJson, "ireader.client.force_test");
    }
    // ------------------------------------yunba---------------------------------------------------------------------//
}
