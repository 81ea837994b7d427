package com.torbedor.iReader.Platform.msg.channel;

import android.util.SparseArray;

import java.util.concurrent.locks.ReentrantLock;

import threadpool.TaskExecutor;

/**
 * dispatch the alarm channel locks
 *
 */
public class LockManager {
    /**
     * sparse array, key the task id, value the lock
     */
    private SparseArray<ReentrantLock> locks;

    /**
     * init the array
     */
    public LockManager() {
        this.locks = new SparseArray<ReentrantLock>();
    }

    /**
     * submit the task to the executor if its lock exists and is not held
     *
     * @param task need lock task
     */
    void dispatchIfIdle(ChannelTask task) {
        if (task != null) {
            ReentrantLock lock = locks.get(task.getTaskId());
            if (lock != null && !lock.isLocked()) {
                TaskExecutor.execute(task);
            }
        }
    }

    /**
     * get the task lock
     *
     * @param taskId task id
     * @return lock object
     */
    ReentrantLock getLock(int taskId) {
        ReentrantLock l = locks.get(taskId);
        if (l == null) {
            l = new ReentrantLock();
            locks.put(taskId, l);
        }
        return l;
    }

    /**
     * clear the lock manager
     */
    void clearLocks() {
        TaskExecutor.shutdown();
        locks.clear();
    }
}
