/*
 * Owns the single AlarmChannel and its broadcast receiver, and routes work between the alarm, the
 * tasks and the listener. init must run before the other methods, since they use mChannel
 * directly. enableAlarmChannel registers the receiver and arms the first alarm. resetAlarm posts a
 * heartbeat task and re-arms. executeTask gives a task its per-id lock before LockManager runs it.
 * dispatchMessage resets the flag and forwards results to the listener.
 */
package com.torbedor.iReader.Platform.msg.channel;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.locks.ReentrantLock;

public class ChannelManager {
    private static ChannelManager mInstance = null;

    private AlarmChannel mChannel;
    private ChannelAlarmReceiver mReceiver;

    private boolean mIsEnable = false;

    private ChannelManager() {
    }

    public boolean isEnabled() {
        return mIsEnable;
    }

    public void setEnabled(boolean enabled) {
        mIsEnable = enabled;
    }

    public static ChannelManager getInstance() {
        if (mInstance == null) {
            synchronized (ChannelManager.class) {
                mInstance = new ChannelManager();
            }
        }
        return mInstance;
    }

    public synchronized AlarmChannel getChannel() {
        return mChannel;
    }

    public synchronized void init(Context context, ChannelListener listener, String flag) {
        mChannel = new AlarmChannel(context, listener, flag);
        mReceiver = new ChannelAlarmReceiver();
    }

    /**
     * Same as the three-argument init, with the flag starting at "N".
     */
    public synchronized void init(Context context, ChannelListener listener) {
        mChannel = new AlarmChannel(context, listener, "N");
        mReceiver = new ChannelAlarmReceiver();
    }

    public synchronized void enableAlarmChannel() {
        LOG.I("LOG", "----enableAlarmChannel-----");
        try {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(AlarmChannel.ACTION_MSG);
            if (mChannel != null && mChannel.context != null) {
                mChannel.context.registerReceiver(mReceiver, iFilter);
                // The first alarm fires about FIRST_DELAY_MS (one second) after the receiver is
                // registered.
                mChannel.scheduleAlarm(AlarmChannel.FIRST_DELAY_MS);
            }
        } catch (Throwable e) {
            LOG.I("LOG", "----enableAlarmChannel-----Exception");
            LOG.e(e);
        }
    }

    public synchronized void stopAlarmChannel() {
        try {
            LOG.I("LOG", "----stopAlarmChannel-----");
            // Clears the locks and shuts down the executor before unregistering the receiver and
            // cancelling the alarm. Any exception is caught and logged.
            mChannel.lockManager.clearLocks();
            mChannel.context.unregisterReceiver(mReceiver);
            mChannel.cancelAlarm();
        } catch (Exception e) {
            LOG.I("LOG", "----stopAlarmChannel-----Exception");
        }
    }

    /**
     * Sends a heartbeat, then re-arms. Only KitKat and newer need re-arming, because there the
     * exact alarm is one-shot, while older versions already use a repeating alarm.
     */
    public synchronized void resetAlarm() {
        postHeartbeat();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mChannel.scheduleAlarm(AlarmChannel.INTERVAL_MS);
        }
    }

    public synchronized void executeTask(ChannelTask task) {
        // The lock must be attached first: LockManager only submits a task whose id already has a
        // lock, and getLock creates that lock on first use.
        attachLock(task);
        mChannel.lockManager.dispatchIfIdle(task);
    }

    final void dispatchMessage(int id, int seconds, String version, String filePath, String json) {
        mChannel.resetFlag();
        if (mChannel.listener != null) {
            mChannel.listener.dispatchMessage(id, seconds, version, filePath, json);
        }
    }

    final void dispatchMessage(int id, String eventType, String filePath, String json, String pluginId) {
        mChannel.resetFlag();
        if (mChannel.listener != null) {
            mChannel.listener.dispatchMessage(id, eventType, filePath, json, pluginId);
        }
    }

    private void postHeartbeat() {
        // The heartbeat carries the channel's current flag, which becomes "N" after any dispatch.
        ChannelTask task = new PushRefreshTask(AlarmChannel.HEARTBEAT_TASK_ID, mChannel.flag);
        executeTask(task);
    }

    private void attachLock(ChannelTask task) {
        if (task != null) {
            ReentrantLock lock = mChannel.lockManager.getLock(task.getTaskId());
            task.setLock(lock);
        }
    }
}
