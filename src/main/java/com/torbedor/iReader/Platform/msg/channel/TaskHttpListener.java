/*
 * Handles CacheHttpChannel events for one ChannelTask running in HTTP mode. On event type 5 with a
 * non-null parameter, it stores the fetched string as the task's payload, switches the task to
 * cached mode, saves it, and dispatches it when due, just as ChannelTask.execute does in cached
 * mode. All other event types are ignored.
 */
package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

/**
 * Remote fetcher listener.
 *
 */
class TaskHttpListener implements HttpEventListener {
    /**
     * task.
     */
    final ChannelTask task;

    /**
     * Assigns the task.
     *
     * @param channelTask target task
     */
    TaskHttpListener(ChannelTask channelTask) {
        this.task = channelTask;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int type, Object param) {
        switch (type) {
            case 5:
                if (param != null) {
                    // The parameter must be a String, or this cast throws.
                    task.payload = (String) param;
                    // switch the task to the cached mode
                    task.mode = 0;
                    // isDue must be evaluated before saveToCache, because saveToCache sets
                    // lastRunTime to now, after which the interval would never count as elapsed.
                    boolean due = task.isDue();
                    task.saveToCache();
                    if (due) {
                        String path = BackupCache.getInstance().getFilePath(String.valueOf(task.taskId));
                        ChannelManager.getInstance().dispatchMessage(task.taskId, (int) task.intervalSeconds, task.version, path, task.payload);
                    }
                }
                break;
            default:
                break;
        }
    }
}
