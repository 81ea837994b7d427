/*
 * Entry point for cloud operations: each request method builds a task from the current account's
 * user name and session id plus an endpoint URL, attaches the caller's callback when one is given,
 * and calls onFinish on it; several return the task so callers can keep it. Backup, restore by
 * cloud id and id queuing do nothing while automatic cloud sync is off in the read config. The
 * manager also keeps a synchronized, insertion-ordered map from book id to pending item ids,
 * filled by the queue and add methods and read or cleared through getIds and removeKey.
 */
package app.cloud;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.BookSyncInfo;
import com.torbedor.iReader.cloud3.vo.CloudBookCallback;
import com.torbedor.iReader.cloud3.vo.CloudCallback;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CloudSyncManager {

	/**
	 * Book id to pending item ids, kept in insertion order. addAllIds can leave duplicate ids in a
	 * list, while addId skips them.
	 */
	private LinkedHashMap<String, ArrayList<String>> pendingIds = new LinkedHashMap<String, ArrayList<String>>();
	
	private static CloudSyncManager instance;

	private CloudSyncManager() {
	}

	public static CloudSyncManager getInstance() {
		if (instance == null) {//单例模式
			synchronized (CloudSyncManager.class) {
				instance = new CloudSyncManager();
			}
		}
		return instance;
	}

	/**
	 * 备份本书
	 */
	public void uploadBookBackup(final long bookId, String bookType) {
		// A book id of 0 is skipped as well as disabled auto sync.
		if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud ||  bookId == 0) {
			return;//未开启自动云同步时不备份
		}

		// The task takes a list of ids, so the single book is wrapped in one.
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(Long.valueOf(bookId));
		BookNoteSyncTask uploadTask = new BookNoteSyncTask(ids, URL.appendURLParam(URL.URL_BACKUP), Account.getInstance().getUserName(),
				Account.getInstance().getSessionId(), bookType);
		uploadTask.onFinish();
	}

	/**
	 * 笔记同步
	 */
	public void uploadNote(final BookSyncInfo info, AbstractIdea abstractIdea, String bookType) {
		final CloudBookNoteUploadTask task = new CloudBookNoteUploadTask(info, abstractIdea, URL.appendURLParam(URL.URL_BACKUP),
				Account.getInstance().getUserName(), Account.getInstance().getSessionId(), bookType);
		task.onFinish();
	}

	/**
	 * 从云端恢复
	 */
	public void restoreBook(LayoutCore layoutCore, long cloudId, final CloudCallback callback) {
		if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud) {
			return;//进行保护
		}
		// A cloud id of 0 returns without creating a task, so the callback is never called.
		if (cloudId != 0) {
			CloudTask task = new CloudRestoreTask(layoutCore, cloudId, URL.appendURLParam(URL.URL_RESTORE), Account.getInstance()
					.getUserName(), Account.getInstance().getSessionId());
			task.setCallback(callback);
			task.onFinish();
		}
	}
	
	public CloudTask restoreByKey(String key, final CloudCallback callback) {
		CloudBookSyncTask task = new CloudBookSyncTask(key, URL.appendURLParam(URL.URL_RESTORE), Account.getInstance()
		.getUserName(), Account.getInstance().getSessionId());
		task.setCallback(callback);
		task.onFinish();
		return task;
	}
	
	/**
	 * 查询对比列表
	 */
	public void fetchBookList( final CloudBookCallback callback, int pageIndex) {
		// Lists page pageIndex of cloud type 1 books.
		CloudBookListTask task = new CloudBookListTask(callback, 1, Account.getInstance()
		.getUserName(), Account.getInstance().getSessionId(), URL.appendURLParam(URL.URL_CLOUDBOOKLIST + "?cloudType=1&pageIndex="+pageIndex));
		task.onFinish();
	}
	
	/**
	 * 全量同步列表
	 */
	public CloudTask fetchBookListSince(final CloudBookCallback callback, long timestamp) { 
		// timestamp is sent as updateTime to ask for the list since that moment.
		CloudBookIdListTask task = new CloudBookIdListTask(callback, 1, Account.getInstance()
		.getUserName(), Account.getInstance().getSessionId(), URL.appendURLParam(URL.URL_CLOUDBOOKLIST_ALL+"?cloudType=1&updateTime="+timestamp));
		task.onFinish();
		return task;
	}

	/**
	 * 获取笔记本列表
	 */
	public CloudTask fetchNoteBook(final CloudCallback callback) {
		// queryType=2 is appended after the common parameters that appendURLParam adds.
		String url = URL.appendURLParam(URL.URL_CLOUD_MY_NOTEBOOK) + "&queryType=2";
		CloudShelfListTask task = new CloudShelfListTask(url, Account.getInstance().getUserName(), Account.getInstance().getSessionId());
		task.setCallback(callback);
		task.onFinish();
		return task;
	}

	/**
	 * 云盘删除 / 笔记删除
	 */
	public CloudTask deleteCloudItems(int mode, String bookId, ArrayList<String> delList, CloudCallback callback) {
		CloudDeleteTask delTask = new CloudDeleteTask(mode, bookId, delList, Account.getInstance().getUserName(), Account.getInstance().getSessionId() , URL.appendURLParam(URL.URL_CLOUD_DEL));
		delTask.setCallback(callback);
		delTask.onFinish();
		return delTask;
	}
	
	/**
	 * Both queue methods are gated by the auto sync switch and forward to addAllIds.
	 */
	public void queueBookIds(int mode, String bookId, ArrayList<String> idList){
		if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud) {
			return;//进行保护
		}
		addAllIds(bookId, idList);
	}
	
	public void queueNoteIds(String bookId, int mode, ArrayList<String> idList) {
		if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud) {
			return;//进行保护
		}
		addAllIds(bookId, idList);
	}
	
	/**
	 * Appends without removing duplicates. With [a] stored for book 7 and [a, b] passed, book 7
	 * ends with [a, a, b]. An empty book id or empty list changes nothing.
	 */
	public synchronized void addAllIds(String bookId, ArrayList<String> idList) {
		if (StringUtil.isEmpty(bookId) || idList == null || idList.isEmpty()) {
			return;//进行保护
		}
		if (pendingIds == null) {
			return;
		}
		ArrayList<String> ids = pendingIds.get(bookId);
    	if (ids == null) {
    		ids = new ArrayList<String>();
    	}
    	ids.addAll(idList);
    	pendingIds.put(bookId, ids);
	}
	
	/**
	 * Unlike addAllIds, the book id is not checked for emptiness, only the item id.
	 */
	public synchronized void addId(String bookId, String id) {
		if (StringUtil.isEmpty(id)) {
			return;//进行保护
		}
		if (pendingIds == null) {
			return;
		}
		ArrayList<String> ids = pendingIds.get(bookId);
    	if (ids == null) {
    		ids = new ArrayList<String>();
    	}
    	// Duplicates are ignored. With [a] stored, addId(7, a) leaves [a] and addId(7, b) gives
    	// [a, b].
    	if (!ids.contains(id)) {
			ids.add(id);
			pendingIds.put(bookId, ids);
		}
	}
	
	public synchronized void removeKey(String bookId) {
		if (StringUtil.isEmpty(bookId)) {
			return;//进行保护
		}
    	pendingIds.remove(bookId);
	}
	
	/**
	 * 记录列表
	 */
	public synchronized ArrayList<String> getIds(String bookId) {
		if (StringUtil.isEmpty(bookId)) {
			return null;//进行保护
		}
    	return pendingIds.get(bookId);
	}

}
