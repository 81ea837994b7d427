/*
 * Long-running service that, on creation, sets up crash handling, device info and a
 * NotificationScheduler, starts the scheduler's first fetch, and begins listening for notice
 * broadcasts. The add, remove and clear broadcasts are forwarded to the NoticeManager singleton,
 * with the integer under "Action" as the queue key. The start broadcast schedules a delayed
 * message on a handler tied to this service. The receiver lives from onCreate to onDestroy.
 */
package com.torbedor.iReader.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;

import java.util.Random;

public class NotificationService extends Service {
    public static final String ACTION_NOTIFY_START = "action_notify_start";

    /**
     * The message code sent to the handler after the random delay.
     */
    private final int messageWhat = 1;

    NotificationScheduler notificationHelper;

    private NotificationReceiver receiver;

    private Handler handler = new NotificationHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new NotificationReceiver();
        registerReceiver(receiver, createIntentFilter());
        // This must run before startNextFetch, because it is what creates notificationHelper.
        initCrashAndNotifier();
        notificationHelper.startNextFetch();
    }

    final void initCrashAndNotifier() {
        CrashHandler.getInstance().init(this, true);
        Device.init();
        notificationHelper = new NotificationScheduler(getApplicationContext());
        notificationHelper.setNotificationManager((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
    }

    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.service.notice.add");
        filter.addAction("com.torbedor.iReader.service.notice.remove");
        filter.addAction("com.torbedor.iReader.service.notice.clear");
        filter.addAction("INTENT_NOTICE_ITEM");
        filter.addAction(ACTION_NOTIFY_START);
        return filter;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, before the superclass teardown.
        unregisterReceiver(receiver);
        super.onDestroy();
        LOG.I("LOG", "---------onDestroy----------");
    }


    private class NotificationReceiver extends BroadcastReceiver {
        /**
         * Created lazily on the first start broadcast and reused after that.
         */
        private Random random;

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null)
                return;

            String action = intent.getAction();
            // Extras carry the queue key under "Action" and the NotificationItem under
            // "Serializable".
            if(action.equals("com.torbedor.iReader.service.notice.add")) {
                Bundle bundle = intent.getExtras();
                int what = bundle.getInt("Action");
                NotificationItem n = (NotificationItem) bundle.getSerializable("Serializable");
                NoticeManager.getInstance().addItem(what, n);
                return;
            }
            if(action.equals("com.torbedor.iReader.service.notice.clear")) {
                NoticeManager.getInstance().clear();
                return;
            }
            if(action.equals("com.torbedor.iReader.service.notice.remove")) {
                Bundle bundle = intent.getExtras();
                int what = bundle.getInt("Action");
                // Only the queue key is needed to drop a queue.
                NoticeManager.getInstance().removeQueue(what);
                return;
            }

            if(action.equals(ACTION_NOTIFY_START)) {
                if(random == null)
                    random = new Random();

                // 间隔1-58秒执行
                int interval = random.nextInt(58) + 1;
                handler.sendEmptyMessageDelayed(messageWhat, interval * 1000);
                return;
            }
        }
    }
}
