/*
 * Background job that records one finished reading stretch for an account and book. It adds the
 * time already stored for the book today and caps the result at the seconds elapsed since the
 * start of today. It writes the capped part as today's record and any excess as a history record.
 * It then adds the stretch itself, also capped, to the accumulated time. While an upload is
 * running, the first two writes go to TaskMgr queues instead of the database.
 */
package com.torbedor.iReader.task;

import com.torbedor.iReader.DB.TaskDbManager;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;

import java.util.Date;

class ReadTaskWriter implements Runnable {

    final int readSeconds;
    final String account;
    final String bookId;
    final String readType;
    final String bookType;
    final TaskMgr taskMgr;

    ReadTaskWriter(TaskMgr taskMgr, int readSeconds, String account, String bookId, String readType, String bookType) {
        this.taskMgr = taskMgr;
        this.readSeconds = readSeconds;
        this.account = account;
        this.bookId = bookId;
        this.readType = readType;
        this.bookType = bookType;
    }

    @Override
    public void run() {
        try {
            long timestamp = DATE.getFixedTimeStamp();
            Date today = new Date(timestamp);
            long beginDateMsec = DATE.getDayBegin(timestamp);
            // Seconds since the day began; for example, at 00:10:00 this is 600, which bounds
            // today's total.
            int todayTotalLimit = (int) ((timestamp - beginDateMsec) / 1000);
            int newDuration = readSeconds;
            ReadTask task = new ReadTask(today, account, bookId, readType, bookType, readSeconds);
            if (!taskMgr.uploading) {
                // the locally recorded time is only queried when no upload is running.
                int localBookTime = TaskDbManager.getInstance().getBookTime(task);
                newDuration += localBookTime;
            }
            int carry = 0;
            // Example: a limit of 600, 900 new seconds and nothing stored give a today record of
            // 600. The remaining 300 become the carry sent to the history backup.
            if (newDuration > todayTotalLimit) {
                task.setReadTime(todayTotalLimit);
                task.setEncryptedDuration(TaskReporter.encodeNumber(todayTotalLimit));
                carry = newDuration - todayTotalLimit;
            } else {
                task.setReadTime(newDuration);
                task.setEncryptedDuration(TaskReporter.encodeNumber(newDuration));
            }
            taskMgr.enqueueReadTask(task, taskMgr.uploading);
            if (carry != 0) {
                ReadTask subTask = new ReadTask(today, account, bookId, readType, bookType, carry);
                taskMgr.enqueueReadTaskBackup(subTask, taskMgr.uploading);
            }
            // The accumulated time receives only this stretch, capped at the limit, without the
            // stored book time added above.
            int gross = readSeconds > todayTotalLimit ? todayTotalLimit : readSeconds;
            ReadTask grossTask = new ReadTask(today, account, bookId, readType, bookType, gross);
            TaskDbManager.getInstance().updateAccumulateTime(grossTask);
        } catch (Throwable e) {
            LOG.E(TaskMgr.TAG, e.getMessage(), e);
        }
    }
}
