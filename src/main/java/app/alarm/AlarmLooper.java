/*
 * Keeps one process-wide alarm that broadcasts ALARM_ACTION every intervalMillis and passes each
 * firing to registered listeners. getInstance builds the singleton, and its init gets the
 * AlarmManager, wraps the action in a PendingIntent and registers an AlarmReceiver for it on the
 * app context. On KitKat and later scheduleAlarm sets a single exact alarm, and the receiver calls
 * scheduleAlarm again on each delivery so the chain keeps going. Older versions get one repeating
 * alarm instead.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.List;

public class AlarmLooper {

    /**
     * The Intent in the PendingIntent and the IntentFilter in registerAlarmReceiver both use this
     * action, and they must match for the broadcast to reach the receiver.
     */
    public static final String ALARM_ACTION = "com.torbedor.iReader.AlarmLooper";

    private static AlarmLooper instance;

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Object lock = new Object();
    private List<OnAlarmLoopListener> listeners = new ArrayList<OnAlarmLoopListener>();
    /**
     * Read only when scheduleAlarm runs, so a setInterval call takes effect at the next
     * scheduling; the default is 900000 ms.
     */
    private long intervalMillis = 15 * 60 * 1000;   // 15 分钟

    private BroadcastReceiver receiver = new AlarmReceiver(this);

    private AlarmLooper() {

    }

    /**
     * init runs inside the class lock right after construction, so the PendingIntent and receiver
     * are set up once.
     */
    public static AlarmLooper getInstance() {

        if (instance == null) {
            synchronized (AlarmLooper.class) {
                if (instance == null) {
                    instance = new AlarmLooper();
                    instance.init();
                }
            }
        }
        return instance;
    }

    public static synchronized boolean isCreated() {
        return instance != null;
    }

    private void init() {

        Context context = APP.getAppContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ALARM_ACTION);
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each call, so
        // a new setExact replaces the pending alarm and cancel removes it.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        registerAlarmReceiver();
    }

    private void registerAlarmReceiver() {

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ALARM_ACTION);
            APP.getAppContext().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    public synchronized void destroy() {

        // Only the receiver is unregistered and dropped here; an alarm already scheduled is not
        // cancelled.
        try {
            APP.getAppContext().unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        receiver = null;
    }

    /**
     * 取消定时器
     */
    public synchronized void cancelAlarm() {

        // Unregistering and cancelling share one try block with an empty catch, so if
        // unregisterReceiver throws, cancel is not reached.
        try {
            APP.getAppContext().unregisterReceiver(receiver);
            if (alarmManager != null && pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 重启定时器
     */
    public synchronized void restart() {

        // Registers the receiver before scheduling, undoing what cancelAlarm removed.
        registerAlarmReceiver();
        scheduleAlarm();
    }

    /**
     * 设置定时间隔, 毫秒
     */
    public AlarmLooper setInterval(long interval) {
        this.intervalMillis = interval;
        return instance;
    }

    /**
     * 启动定时器
     */
    public void scheduleAlarm() {

        // The delay is counted from now on the elapsed-realtime clock, so with the default
        // interval the first firing comes 15 minutes after this call; the pre-KitKat branch fires
        // first after 1000 ms and then every intervalMillis.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // 单次精确定时，每次触发后由接收器重新设置
            try {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMillis, pendingIntent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {

            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, intervalMillis, pendingIntent);
        }
    }

    public void addListener(OnAlarmLoopListener listener) {
        if (listener == null)
            throw (new NullPointerException("OnAlarmLoopListener 不能为 null"));

        synchronized (lock) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    public void removeListener(OnAlarmLoopListener listener) {

        if (listener == null)
            throw (new NullPointerException("OnAlarmLoopListener 不能为 null"));

        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Called by AlarmReceiver on each alarm; runs onAlarm for each non-null listener in insertion
     * order on the thread running onReceive.
     */
    public void notifyListeners() {

        if (listeners.size() == 0) {
            return;
        }

        for (OnAlarmLoopListener listener : listeners) {
            if (listener != null)
                listener.onAlarm();
        }
    }

    public void clearListeners() {

        synchronized (lock) {
            if (listeners != null) {
                listeners.clear();
            }
        }
    }

    public interface OnAlarmLoopListener {
        void onAlarm();
    }
}
