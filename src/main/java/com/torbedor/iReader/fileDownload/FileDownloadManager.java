/*
 * Keeps every download task in one process-wide map keyed by local file path. The map is loaded
 * from FileDownloadCache when the singleton is built and written back on each add and on status
 * callbacks. Callers add FileProperty records, then start, pause or cancel them by path, and
 * queries filter the map by type, status or auto-install flag. Status changes reach a
 * DownloadListener2, by default a DownloadCompleteHandler. Type 6 tasks are held to three running
 * at once; extras are marked waiting and later started by startAPKWaitingTask.
 */
package com.torbedor.iReader.fileDownload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import app.book.BookInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDownloadManager {

	public static final String BOOK_ID = "bookId";
	private static FileDownloadManager instance;
	private static final int MAX_APK_RUNNING = 3;
	/**
	 * LinkedHashMap keeps insertion order, which fixes the order of every scan, such as which
	 * waiting task starts first or which font matches first.
	 */
	private LinkedHashMap<String, FileDownload> tasks = new LinkedHashMap<String, FileDownload>();
	private FileDownloadCache dbStore;
	private DownloadListener2 downloadListener;

	private FileDownloadManager() {
		dbStore = new FileDownloadCache();
		// Saved tasks are in the map before getInstance returns the new instance.
		dbStore.loadAll(tasks);
		setDefaultDownloadListener();
	}

	public static FileDownloadManager getInstance() {
		if (instance == null) {
			synchronized (FileDownloadManager.class) {
				if (instance == null) {
					instance = new FileDownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Closes storage and stops the service built by DownloadCompleteHandler.createServiceIntent;
	 * any exception is swallowed.
	 */
	public synchronized void onQuit(Context context) {
		try {
			dbStore.close();
			Intent intent = DownloadCompleteHandler.createServiceIntent(context);
			context.stopService(intent);
		} catch (Exception e) {
		}
	}
	
	public synchronized ArrayList<FileDownload> getTasks(int filter) {
		return collectTasksByStatus(filter);
	}

	/**
	 * Like the other list queries, returns null when no tasks exist at all but an empty or
	 * filtered list otherwise, so callers must check for both.
	 */
	public synchronized ArrayList<FileDownload> getTasks() {
		ArrayList<FileDownload> ret;
		if (tasks.isEmpty()) {
			ret = null;
		} else {
			ret = new ArrayList<FileDownload>();
			for (FileDownload f : tasks.values()) {
				ret.add(f);
			}
		}
		return ret;
	}
	
	public synchronized ArrayList<FileProperty> getFilePropertys(int type) {
		ArrayList<FileProperty> ret;
		if (tasks.isEmpty()) {
			ret = null;
		} else {
			ret = new ArrayList<FileProperty>();
			Iterator<Map.Entry<String, FileDownload>> it = tasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, FileDownload> entry = it.next();
				FileDownload task = entry.getValue();
				if (task.mFileProperty.type == type) {
					ret.add(task.mFileProperty);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Matches both type and status; for example filter 1 with type 6 lists the running type 6
	 * items.
	 */
	public synchronized ArrayList<FileProperty> getTasks(int filter,int type) {
		ArrayList<FileProperty> ret;
		if (tasks.isEmpty()) {
			ret = null;
		} else {
			Iterator<Map.Entry<String, FileDownload>> it = tasks.entrySet().iterator();
			ret = new ArrayList<FileProperty>();
			while (it.hasNext()) {
				Map.Entry<String, FileDownload> entry = it.next();
				FileDownload task = entry.getValue();
				if (task.mFileProperty.type == type &&  task.mFileProperty.downloadInfo.status == filter) {
					ret.add(task.mFileProperty);
				}
			}
		}
		return ret;
	}

	/**
	 * 获得下载列表中指定类型下，没有自动下载的项
	 */
	public synchronized ArrayList<FileProperty> getFileNoneAutoDownloadPropertys(int type) {
		// Together with the method below, this splits the tasks of a type by their autoInstall
		// flag.
		ArrayList<FileProperty> ret;
		if (tasks.isEmpty()) {
			ret = null;
		} else {
			Iterator<Map.Entry<String, FileDownload>> it = tasks.entrySet().iterator();
			ret = new ArrayList<FileProperty>();
			while (it.hasNext()) {
				Map.Entry<String, FileDownload> entry = it.next();
				FileDownload task = entry.getValue();
				if (task.mFileProperty.type == type && !task.mFileProperty.autoInstall)
					ret.add(task.mFileProperty);

			}
		}
		return ret;
	}

	/**
	 * 获得下载列表中指定类型下，自动下载的项
	 */
	public synchronized ArrayList<FileProperty> getFileAutoDownloadPropertys(int type) {
		ArrayList<FileProperty> ret;
		if (tasks.isEmpty()) {
			ret = null;
		} else {
			Iterator<Map.Entry<String, FileDownload>> it = tasks.entrySet().iterator();
			ret = new ArrayList<FileProperty>();
			while (it.hasNext()) {
				Map.Entry<String, FileDownload> entry = it.next();
				FileDownload task = entry.getValue();
				if (task.mFileProperty.type == type && task.mFileProperty.autoInstall)
					ret.add(task.mFileProperty);

			}
		}
		return ret;
	}

	/**
	 * 从字体列表中，获得当前使用的字体信息
	 */
	public synchronized FileProperty getCurrentFontInfo(int type) {
		if (!tasks.isEmpty()) {
			Iterator<Map.Entry<String, FileDownload>> it = tasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, FileDownload> entry = it.next();
				FileDownload task = entry.getValue();
				if (task.mFileProperty.type == type) {
					// The first task of the type, in map order, whose pluginName equals the
					// reader's configured font family is returned; otherwise null.
					if (task.mFileProperty.pluginName.equals(ConfigMgr.getInstance().getReadConfig().mFontFamily)) {
						return task.mFileProperty;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns null for an empty path or one not in the map.
	 */
	public synchronized FileDownload getTask(String filePath) {
		return StringUtil.isEmpty(filePath) ? null : (tasks.isEmpty() ? null : (tasks.containsKey(filePath) ? tasks
				.get(filePath) : null));
	}

	public synchronized FileProperty getProperty(String filePath) {
		return StringUtil.isEmpty(filePath) ? null : (tasks.isEmpty() ? null : (tasks.containsKey(filePath) ? tasks
				.get(filePath).mFileProperty : null));
	}

	/**
	 * Calls resumeDownload whatever the task's current status; unknown keys are ignored.
	 */
	public synchronized void changeStatus(String key) {
		if (!StringUtil.isEmpty(key) && !tasks.isEmpty() && tasks.containsKey(key)) {
			FileDownload fileDownload = tasks.get(key);
			fileDownload.resumeDownload();
		}
	}

	public synchronized void pause(String filePath) {
		if (StringUtil.isBlank(filePath)) {
			return;
		}
		if (!tasks.isEmpty() && tasks.containsKey(filePath)) {
			FileDownload task = tasks.get(filePath);

			// 只有正在下载的任务才能暂停
			if (task.mFileProperty.downloadInfo.status == 1)
				task.pause();
		}
	}

	/**
	 * A known path keeps its existing FileDownload and copies the new property fields into it, so
	 * the same task object stays in the map; either way the task is stored and persisted.
	 */
	public synchronized FileDownload add(FileProperty fileProperty) {
		FileDownload task = null;
		if (fileProperty == null) {
			return null;
		}
		if (tasks.containsKey(fileProperty.getFilePath())) {
			task = tasks.get(fileProperty.getFilePath());
			task.mFileProperty.copyFrom(fileProperty);
		} else {
			task = new FileDownload(fileProperty);
		}
		if (task == null) {
			return null;
		}

		tasks.put(fileProperty.downloadInfo.filePath, task);
		dbStore.persist(task);
		return task;
	}

	public synchronized FileDownload add(FileProperty mProperty, int status) {
		FileDownload task = null;
		if (mProperty == null) {
			return null;
		}
		if (tasks.containsKey(mProperty.getFilePath())) {
			task = tasks.get(mProperty.getFilePath());
			task.mFileProperty.copyFrom(mProperty);
		} else {
			task = new FileDownload(mProperty);
		}
		if (task == null) {
			return null;
		}
		// The status is applied before persisting, so the stored record already carries it.
		task.setDownloadStatus(status);
		tasks.put(mProperty.downloadInfo.filePath, task);
		dbStore.persist(task);
		return task;
	}

	public synchronized FileDownload start(String filePath) {
		if (StringUtil.isEmpty(filePath)) {
			return null;
		}
		if (tasks.isEmpty() || !tasks.containsKey(filePath)) {
			return null;
		}
		FileDownload task = tasks.get(filePath);
		// A type 6 task is refused when three other type 6 tasks are running, and start then
		// returns null instead of the task. A task already at status 1 is returned without
		// restarting.
		if (queueIfApkLimitReached(task)) {
			return null;
		}

		// 已在下载中
		if(task.mDownloadInfo.status == 1) {
			return task;
		}
		
		task.start();
		return task;
	}

	/**
	 * Counts running type 6 tasks; once MAX_APK_RUNNING (3) are running the new one is marked
	 * waiting. The task itself is excluded, so a task already running is not counted.
	 */
	private boolean queueIfApkLimitReached(FileDownload task) {
		if (task.mFileProperty != null && task.mFileProperty.type == 6) {
			int runningApk = 0;
			Iterator<Map.Entry<String, FileDownload>> it = tasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, FileDownload> entry = it.next();
				FileDownload t = entry.getValue();
				if (t != task && t.mFileProperty.type == 6 && t.mFileProperty.downloadInfo.status == 1) {
					runningApk += 1;
					if (runningApk >= MAX_APK_RUNNING) {
						task.waiting();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * get the size of downing apk
	 */
	public synchronized int getRunAPKTaskCount() {
		// Unlike queueIfApkLimitReached, this count includes every running type 6 task.
		int aCount = 0;
		if (null == tasks) {
			return aCount;
		}

		Iterator<String> it = tasks.keySet().iterator();
		FileDownload task = null;
		while (it.hasNext()) {
			String key = it.next();
			task = getTask(key);
			if (task != null && task.mDownloadInfo != null && task.mFileProperty != null) {
				if ((task.mFileProperty.type == 6) && (task.mDownloadInfo.status == 1)) {
					aCount++;
				}
			}
		}
		return aCount;

	}

	/**
	 * start the waiting apk task
	 */
	public synchronized void startAPKWaitingTask() {
		// Fills free slots with type 6 tasks at status 3 in map order; for example, with one
		// running, at most two waiting tasks are started before the loop stops.
		int aRunCount = getRunAPKTaskCount();
		if (aRunCount >= MAX_APK_RUNNING) {
			return;
		}

		if (null == tasks) {
			return;
		}

		Iterator<String> it = tasks.keySet().iterator();
		FileDownload task = null;
		while (it.hasNext()) {
			String key = it.next();
			task = getTask(key);
			if (task != null && task.mDownloadInfo != null && task.mFileProperty != null) {
				if ((task.mFileProperty.type == 6) && (task.mDownloadInfo.status == 3)) {
					task.start();
					aRunCount++;
				}
			}

			if (aRunCount >= MAX_APK_RUNNING) {
				break;
			}
		}
	}

	public synchronized void startAutoApk() {
		if (!tasks.isEmpty()) {
			Iterator<Map.Entry<String, FileDownload>> it = tasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, FileDownload> entry = it.next();
				FileDownload task = entry.getValue();
				// Only type 6 auto-install tasks without a local file qualify. They go through
				// start, so the three-task limit still applies and tasks over it are queued rather
				// than started.
				if (task.mFileProperty.type == 6 && !FILE.isExist(task.mFileProperty.getFilePath())
						&& task.mFileProperty.autoInstall) {
					start(task.mFileProperty.downloadInfo.filePath);
				}
			}
		}
	}

	public synchronized FileDownload cancel(String filePath) {
		return cancel(true, filePath);
	}

	/**
	 * Cancels the task and deletes its temp file but keeps the record and any finished file. With
	 * notify set, listeners get status events 5 then 4. Returns null for an unknown path.
	 */
	public synchronized FileDownload cancel(boolean notify, String filePath) {
		if (StringUtil.isEmpty(filePath)) {
			return null;
		}
		FileDownload task = null;
		if (!tasks.isEmpty() && tasks.containsKey(filePath)) {
			task = tasks.get(filePath);
			task.cancel();
			FILE.delete(task.mFileProperty.downloadInfo.tempPath);
			if (notify) {
				notifyStatusChanged(task.mFileProperty);
			}
		}
		return task;
	}

	public synchronized FileDownload cancel(String filePath, boolean isDelRecord) {
		return cancel(filePath, isDelRecord, true);
	}

	/**
	 * isDelFile is forwarded as cancel's notify argument, so it controls the 5 and 4 status
	 * events; the temp file is deleted in either case. With isDelRecord the entry leaves both
	 * storage and the map. A NullPointerException here leaves the result null.
	 */
	public synchronized FileDownload cancel(String filePath, boolean isDelRecord, boolean isDelFile) {
		if (StringUtil.isEmpty(filePath)) {
			return null;
		}
		FileDownload task = null;
		try {
			FileDownload canceled = cancel(isDelFile, filePath);
			if (isDelRecord) {
				dbStore.removeByPath(filePath);
				tasks.remove(filePath);
			}
			task = canceled;
		} catch (NullPointerException e) {
		}

		return task;
	}

	public synchronized void setDownloadListener(DownloadListener2 listener) {
		this.downloadListener = listener;
	}

	public synchronized void setDefaultDownloadListener() {
		downloadListener = new DownloadCompleteHandler();
	}

	public synchronized boolean hasRunTask() {
		ArrayList<FileDownload> fList = getTasks(1);

		return fList != null && !fList.isEmpty();
	}

	/**
	 * Saves the task and reports status 4. Nothing happens, not even the save, when no listener is
	 * set or the key is unknown.
	 */
	public void onChangeStatus(String key) {
		FileDownload task = tasks.get(key);
		if (task != null && downloadListener != null) {
			dbStore.save(task);
			downloadListener.onStatusChange(task.mFileProperty, 4);
		}
	}

	/**
	 * Saves progress even without a listener, then reports status 1.
	 */
	protected void onDownloadPaused(String key) {
		FileDownload task = tasks.get(key);
		if (task != null) {
			dbStore.save(task);

			if (downloadListener != null)
				downloadListener.onStatusChange(task.mFileProperty, 1);
		}
	}

	/**
	 * Reports status 3 only; nothing is saved.
	 */
	protected void onDownloadError(String key) {

		if (downloadListener != null) {
			FileDownload task = tasks.get(key);

			if (task != null) {
				downloadListener.onStatusChange(task.mFileProperty, 3);
			}

		}
	}

	/**
	 * Uses persist, as saveTask does, rather than the save call used by the status callbacks.
	 */
	protected void persistTask(String key) {
		FileDownload task = tasks.get(key);
		if (task != null && dbStore != null) {
			dbStore.persist(task);
		}
	}

	public void saveTask(String key) {
		FileDownload task = tasks.get(key);
		if (task != null && dbStore != null) {
			dbStore.persist(task);
		}
	}

	/**
	 * Emits status 5 and then status 4 for the same property, in that order.
	 */
	private void notifyStatusChanged(FileProperty fileProperty) {
		if (downloadListener != null && fileProperty != null) {
			downloadListener.onStatusChange(fileProperty, 5);
			downloadListener.onStatusChange(fileProperty, 4);
		}
	}

	/**
	 * Reads mDownloadInfo.status, unlike the other filters, which read
	 * mFileProperty.downloadInfo.status.
	 */
	private ArrayList<FileDownload> collectTasksByStatus(int status) {
		ArrayList<FileDownload> ret;
		if (tasks.isEmpty()) {
			ret = null;
		} else {
			ret = new ArrayList<FileDownload>();
			for (FileDownload f : tasks.values()) {
				if (f.mDownloadInfo.status == status) {
					ret.add(f);
				}
			}
		}
		return ret;
	}



	/**
	 * 遍历下载列表中的书籍，本地文件存在则添加到书架
	 */
	public synchronized void checkBookAndDeleteRecord() {
		ArrayList<FileProperty> infos = new ArrayList<FileProperty>();
		// The auto and non-auto lists together cover every type 9 task. Each one whose local file
		// exists is inserted into the shelf database, and nothing runs without an app context.
		ArrayList<FileProperty> infosAuto = getFileAutoDownloadPropertys(9);
		ArrayList<FileProperty> infosNoAuto = getFileNoneAutoDownloadPropertys(9);
		if (infosAuto != null && !infosAuto.isEmpty()) {
			infos.addAll(infosAuto);
		}

		if (infosNoAuto != null && !infosNoAuto.isEmpty()) {
			infos.addAll(infosNoAuto);
		}

		// 下载任务数
		final int count = infos == null ? 0 : infos.size();
		if (APP.getAppContext() != null) {
			for (int i = 0; i < count; i++) {
				final FileProperty info = infos.get(i);
				if (FILE.isExist(info.getFilePath())) {
					addBookToShelf(info);
				}
			}
		}
	}

	/**
	 * Only a book flagged dirty is removed, using its uuid as the map key. The flag is cleared
	 * first, so a second call does nothing.
	 */
	public synchronized void removeRecommedData(BookInfo2 book) {
		if (book != null && book.dirty) {
			book.dirty = false;
			dbStore.removeByPath(book.uuid);
			tasks.remove(book.uuid);
		}
	}

	/**
	 * Storage is touched only when the name was actually a key in the map.
	 */
	public synchronized void removeRecommedDb(String bookName) {
		FileDownload task = tasks.remove(bookName);
		if (task != null) {
			dbStore.removeByPath(bookName);
		}
	}

	/**
	 * The name is looked up as a map key, that is, as a file path.
	 */
	public boolean isContainBook(String name) {
		if (!TextUtils.isEmpty(name)) {
			try {
				return tasks.containsKey(name);
			} catch (Exception e) {
			}
		}
		return false;
	}

	private void addBookToShelf(FileProperty info) {
		try {
			if (info != null) {
				String bookName = info.downloadInfo.filePath;
				int type = 9;
				String coverPath = PATH.getCoverPathName(bookName);
				// The book type comes from the path's extension, case-insensitive: zyepub gives
				// 24, while ebk3 and every other extension give 9.
				if ("ebk3".equalsIgnoreCase(FILE.getExt(bookName))) {
					type = 9;
				} else if ("zyepub".equalsIgnoreCase(FILE.getExt(bookName))) {
					type = 24;
				} else {
					type = 9;
				}

				BookItem book = new BookItem(bookName);
				// A cover stored under the old naming scheme is renamed to the current cover path
				// before the book records it.
				File oleFile = new File(PATH.getCoverPathByOld(bookName));
				File newFile = new File(coverPath);
				if (oleFile.exists()) {
					oleFile.renameTo(newFile);
				}
				book.mCoverPath = coverPath;

				if (book != null) {
					book.mType = type;
					// A missing or non-numeric bookId parameter is ignored, leaving mBookID as
					// BookItem sets it.
					DownloadParams downParams = info.extraInfo;
					if (downParams != null) {
						try {
							String bookId = downParams.getParam("bookId");
							book.mBookID = Integer.parseInt(bookId);
						} catch (Exception e) {

						}
					}
					book.mReadTime = System.currentTimeMillis();
					book.mClass = "书架";
					// Source is 2 for type 9 properties, which is every property
					// checkBookAndDeleteRecord passes in.
					book.mBookSrc = info.type == 9 ? 2 : 0;
					DBAdapter.getInstance().insertBook(book);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
