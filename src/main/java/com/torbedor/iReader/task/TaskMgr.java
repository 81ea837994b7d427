/*
 * Singleton that sends reading and feature task records either to the database or, while an upload
 * is running, to in-memory queues. uploadTasks starts an upload on the FIFO pool.
 * UploadTasksRunnable sets uploading, uploadTaskJson builds and sends the payload, and
 * UploadCallback or an error ends in flushPendingTasks, which writes the queued records to the
 * database and clears the flag. After a successful report, replaceTaskDb replaces the local
 * records with the uploaded data. Records made during the upload are therefore written only after
 * that replacement.
 */
package com.torbedor.iReader.task;

import android.text.TextUtils;

import com.torbedor.iReader.DB.TaskDbManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CachingHttpTask;
import threadpool.FifoThreadPool;

import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class TaskMgr {
	public static final String TAG = "TaskMgr";
	private static TaskMgr instance = new TaskMgr();
	private Queue<ReadTask> readTaskQueue;
	private Queue<ReadTask> readTaskBackup;
	private Queue<FeatureTaskRecord> featureTaskQueue;
	/**
	 * Set by UploadTasksRunnable and cleared only by flushPendingTasks. It is volatile so that
	 * pool threads see the latest value.
	 */
	volatile boolean uploading;

	public static TaskMgr getInstance() {
		return instance;
	}

	private TaskMgr() {
		readTaskQueue = new LinkedList<ReadTask>();
		readTaskBackup = new LinkedList<ReadTask>();
		featureTaskQueue = new LinkedList<FeatureTaskRecord>();
	}

	public void addFeatureTask(int featureId) {
		Date taskDate = new Date(DATE.getFixedTimeStamp());
		FeatureTaskRecord record = new FeatureTaskRecord(taskDate, TaskDbManager.FEATURE_COLUMNS.length);
		try {
			// Any failure from the id checks or from setFeatureBit is logged, and the record is
			// dropped.
			int _index = TaskReporter.checkFeatureId(featureId);
			int _id = TaskReporter.validateFeatureId(featureId);
			record.setFeatureBit(_id, _index);
			enqueueFeatureTask(record, uploading);
		} catch (Throwable e) {
			LOG.E(TAG, e.getMessage());
		}
	}

	/** 记录阅读时间 */
	public void addReadTask(String bookId, String bookType, int readTime, String readType) {
		String account = Account.getInstance().getUserName();
		// Reading time is not recorded when no user is logged in.
		if (TextUtils.isEmpty(account)) {
			return;
		}
		if (TextUtils.isEmpty(bookId)) {
			bookId = "0";
		}
		FifoThreadPool.execute(new ReadTaskWriter(this, readTime, account, bookId, readType, bookType));
	}

	public void uploadTasks() {
		String account = Account.getInstance().getUserName();
		uploadTasks(account);
	}

	public void uploadTasks(String account) {
		// Checked here and again in UploadTasksRunnable, because another upload may be claimed
		// between queuing the job and running it.
		if (!uploading && !TextUtils.isEmpty(account)) {
			FifoThreadPool.execute(new UploadTasksRunnable(this, account));
		}
	}

	/**
	 * 上传当前帐号的任务数据，出错时将排队的任务写回数据库
	 * 
	 * @param account
	 *            当前帐号
	 */
	final void uploadTaskJson(String account) {
		
		try {
			String todayStr = Util.getTimeFormatStr(new Date(DATE.getFixedTimeStamp()), "yyyy-MM-dd");
			TaskDbManager.getInstance().moveOldTodayRecords(account, todayStr);
			// 生成上报数据
			String postJson = TaskReporter.buildUploadPayload(account, todayStr);
			
			if (TextUtils.isEmpty(postJson)) {
				// An empty payload ends the upload at once, and flushing the queues also clears
				// uploading.
				flushPendingTasks();
				LOG.I(TAG, "postJson is empty");
				return;
			}
			LOG.I(TAG, "postJson \n" + postJson);
			Map<String, String> params = TaskReporter.buildRequestParams(account,
					postJson);
			CachingHttpTask http = new CachingHttpTask(new UploadCallback(this, account, todayStr, postJson));
			String api = URL.appendURLParamNoSign(URL.URL_ACCOUNT_TASK_REPORT);
			http.get(api, params);
			LOG.I(TAG, "do Uploading");
		} catch (Exception e) {
			// Any failure before the request is sent also flushes. Without this, uploading would
			// stay true and later uploadTasks calls would be skipped.
			flushPendingTasks();
			LOG.E(TAG, e.getMessage(), e);
		}
	}

	private void enqueueFeatureTask(FeatureTaskRecord recordItem, boolean isUploading) {
		if (isUploading) {
			featureTaskQueue.add(recordItem);
		} else {
			TaskDbManager.getInstance().saveFeatureTask(recordItem);
		}
	}

	final void enqueueReadTaskBackup(ReadTask task, boolean isUploading) {
		if (isUploading) {
			readTaskBackup.add(task);
		} else {
			TaskDbManager.getInstance().recordHistoryReadTime(task);
		}
	}

	final void enqueueReadTask(ReadTask task, boolean isUploading) {
		if (isUploading) {
			readTaskQueue.add(task);
		} else {
			TaskDbManager.getInstance().updateTodayReadTime(task);
		}
	}

	final void flushPendingTasks() {
		// write the items queued during upload to the db.
		ReadTask item = readTaskQueue.poll();
		while (item != null) {
			// Passing false sends each queued item straight to the database, because the flag
			// stays set until the end of this method.
			enqueueReadTask(item, false);
			item = readTaskQueue.poll();
		}
		ReadTask backupItem = readTaskBackup.poll();
		while (backupItem != null) {
			enqueueReadTaskBackup(backupItem, false);
			backupItem = readTaskBackup.poll();
		}
		FeatureTaskRecord featureItem = featureTaskQueue.poll();
		while (featureItem != null) {
			enqueueFeatureTask(featureItem, false);
			featureItem = featureTaskQueue.poll();
		}
		// Cleared only after all three queues are drained.
		uploading = false;
	}

	final void replaceTaskDb(String account, String todayStr, String postJson) {
		// 上传成功后清理本地记录，并按上报数据替换
		TaskDbManager.getInstance().clearFeatureAndAccumulate(todayStr);
		TaskDbManager.getInstance().importReadTimeJson(TaskReporter.parseResponseData(postJson), account, todayStr);

		LOG.I(TAG, "task.db clear");
	}
}
