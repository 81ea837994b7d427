/*
 * Schedules chapter downloads for books as a singleton download manager whose concurrency limit is
 * one. requestChapter does one of three things: answers from an existing file or task, queues a
 * pending prefetch in waitingTasks, or creates a task at once and opens a fee session through
 * AssetSaveManager. startNextWaitingTask2 then promotes the oldest pending chapter while
 * getTaskCount is below the limit. The start methods skip the pending queue and start a
 * ChapDownload directly. chapStates holds the lowest chapter recorded per book, and pending
 * prefetches at or past it are dropped.
 */
package app.download;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseIntArray;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import app.fee.AssetSaveManager;

import download.DownloadManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * ChapTaskManager 章节任务管理类
 * **/
public class ChapTaskManager extends DownloadManager {

	/** 当前不下载 */
	public static final int TYPE_NONE = 0;
	/** 下载 */
	public static final int TYPE_DOWNLOAD = 1;
	/** 最大并发数 */
	private static final int MAX_RUNNING = 1;

	/** 章节管理器单例 */
	private static ChapTaskManager instance = null;
	/** 是否请求 */
	private boolean isRequesting = false;
	/** 等待中的任务 */
	private Map<String, PendingChapTask> waitingTasks;
	/** 章节状态 */
	private SparseIntArray chapStates;
	
	/**
	 * A queued prefetch: the book, chapter and request type that startNextWaitingTask2 or
	 * startWaitingTask later turn into a task.
	 */
	private class PendingChapTask {
		public int bookId;
		public int chapterId;
		public int type;
	}
	
	private ChapTaskManager() {
		waitingTasks = new LinkedHashMap<String, PendingChapTask>();
		chapStates = new SparseIntArray();
		initTasks();
	}

	public static ChapTaskManager getInstance() {
		synchronized (ChapTaskManager.class) {
			if (instance != null)
				return instance;
			instance = new ChapTaskManager();
			return instance;
		}
	}
	
	@Override
	public int getMaxConcurrent(){
		return MAX_RUNNING;
	}
	
	/**
	 * Keeps the lowest chapter per book: with 10 stored, 7 replaces it and 12 is ignored. A stored
	 * 0 reads as TYPE_NONE, so any later id replaces it.
	 */
	public void setChapState(int bookId, int chapId){
		int chapterId = getChapState(bookId);
		if(chapterId == TYPE_NONE || chapId < chapterId){
			chapStates.put(bookId, chapId);
		}
	}
	
	public int getChapState(int bookId){
		return chapStates.indexOfKey(bookId) >= 0 ? chapStates.get(bookId) : TYPE_NONE;
	}
	
	/**
	 * 请求章节
	 * @param bookId - 书籍Id
	 * @param chapId - 章节Id
	 * @param type - ChapTaskManager.TYPE_NONE / ChapTaskManager.TYPE_DOWNLOAD
	 * @return String - 下载完成后输出的章节路径
	 */
	public synchronized String requestChapter(int bookId, int chapId, int type){
		// Marks a request in progress for isRequesting; the direct start methods clear it.
		isRequesting = true;
		String chapPath = PATH.getChapPathName(bookId, chapId);
		// A chapter whose task is under way keeps its fee session: that task is the answer.
		if(type == TYPE_NONE && !hasTask(chapPath)){
			AssetSaveManager.getInstance().closeSession(chapPath);
		}
		// An existing chapter file is returned at once. A chapter with a task returns its path,
		// and a TYPE_NONE request reopens its mode 4 fee session if the fee was answered. A
		// pending entry also returns, and a TYPE_NONE request starts it at once.
		if(!FILE.isExist(chapPath)){
			if(hasTask(chapPath)){
				// A task whose fee answered its pay page waits on that page: a turn into the chapter asks again.
				if(type == TYPE_NONE && AssetSaveManager.getInstance().isAnswered(chapPath)){
					AssetSaveManager.getInstance().openSession(buildChapUrl(bookId, chapId), chapPath, 4);
				}
				return chapPath;
			}else if(waitingTasks.containsKey(chapPath)){
				if(type == TYPE_NONE){
					startWaitingTask(chapPath);
				}
				LOG.I("chap", "isHaveTask:" + chapPath);
				return chapPath;
			}
		}else{
			return chapPath;
		}
		// Only chapters with no file, task or pending entry reach here. A TYPE_DOWNLOAD request is
		// queued as pending, while a TYPE_NONE request creates its task now and opens a mode 4 fee
		// session.
		if(type != TYPE_NONE){
			PendingChapTask task = new PendingChapTask();
			task.bookId = bookId;
			task.chapterId = chapId;
			task.type = type;
			waitingTasks.put(chapPath, task);
		}else{
			if(createChapterTask(bookId, chapId, "", null)){
				String url = buildChapUrl(bookId, chapId);
				AssetSaveManager.getInstance().openSession(url, chapPath, 4);
			}
		}
		startNextWaitingTask2();
		return chapPath;
	}
	
	public synchronized void startNextWaitingTask2(){
		LOG.I("chap", "waiting count:" + waitingTasks.size());
		if(!waitingTasks.isEmpty()){
			int count = getTaskCount();
			// Returns without change while getTaskCount is at or above the limit of one, leaving
			// pending entries queued.
			if(count >= getMaxConcurrent()){
				LOG.I("chap", "runing count:" + count);
				return;
			}
			LOG.I("chap", "waiting start");
			Set<String> keys = waitingTasks.keySet();
			// The oldest pending entry is removed before it is checked, so one that already has a
			// file or a task is just dropped.
			String chapPath = keys.iterator().next();
			PendingChapTask task = waitingTasks.get(chapPath);
			waitingTasks.remove(chapPath);
			if(!FILE.isExist(chapPath)){
				if(hasTask(chapPath)){
					LOG.E("chap", "startNextWaitingTask:" + isDownloading(chapPath));
				}else{
					int bookId = task.bookId;
					int chapId = task.chapterId;
					int index = getChapState(bookId);
					// Past the book's recorded chapter, the entry is not started and all pending
					// TYPE_DOWNLOAD entries of that book are dropped. With state 10, chapter 12
					// clears them, while chapter 5 starts with a mode 3 session.
					if(index > 0 && chapId >= index){
						removeTasksByBookAndType(bookId, TYPE_DOWNLOAD);
					}else{
						if(createChapterTask(bookId, chapId, "", null)){
							String url = buildChapUrl(bookId, chapId);
							AssetSaveManager.getInstance().openSession(url, chapPath, 3);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Promotes one pending chapter out of order for a TYPE_NONE request, creating its task and
	 * opening a mode 4 session; a missing entry does nothing.
	 */
	private void startWaitingTask(String chapPath){
		PendingChapTask task = waitingTasks.get(chapPath);
		if(task != null){
			waitingTasks.remove(chapPath);
			int bookId = task.bookId;
			int chapId = task.chapterId;
			if(createChapterTask(bookId, chapId, "", null)){
				AssetSaveManager.getInstance().openSession(buildChapUrl(bookId, chapId), chapPath, 4);
			}
		}
	}
	
	/**
	 * 直接加载章节
	 * @param bookId - 书籍Id
	 * @param chapId - 章节Id
	 * @param bookPath - 书籍下载完成后的本地路径
	 * @param url - 章节下载链接
	 * @return String - 下载完成后输出的章节路径
	 */
	public synchronized String startChapterTask(int bookId, int chapId, String bookPath, String url){
		isRequesting = false;
		String chapPath = PATH.getChapPathName(bookId, chapId);
		if(!FILE.isExist(chapPath)){
			if(hasTask(chapPath)){
				LOG.E("chap", "startTask:" + isDownloading(chapPath));
			}else{
				// The chapter's fee session is closed before a direct start. The task is built
				// with auto-open off, so its arrival only frees it.
				AssetSaveManager.getInstance().closeSession(chapPath);
				ChapDownload ctask = new ChapDownload();
				ctask.prepare(bookId, chapId, url, bookPath, chapPath);
				ctask.disableAutoOpen();
				addTask(ctask);
				startTask(chapPath);
			}
		}
		return chapPath;
	}
	
	public synchronized String startChapterDownload(int bookId, int chapId, String bookPath, String chapFee, String chapUrl){
		isRequesting = false;
		String chapPath = PATH.getChapPathName(bookId, chapId);
		if(!FILE.isExist(chapPath)){
			if(hasTask(chapPath)){
				LOG.E("chap", "startTask:" + isDownloading(chapPath));
			}else{
				AssetSaveManager.getInstance().closeSession(chapPath);
				chapPath = PATH.getChapPathName(bookId, chapId);
				if(createChapterTask(bookId, chapId, chapUrl, bookPath)){
					//chapFee不为空的话，开始计费下载章节流程
					if (chapFee != null && chapFee.length() > 0) {
						AssetSaveManager.getInstance().openSession(URL.appendURLParam(chapFee), chapPath, 2);
					}else{
						saveTask(chapPath);
						startTask(chapPath);
					}
				}
			}
		}
		return chapPath;
	}

	/**
	 * 构造章节下载任务
	 * @param bookId - 书籍Id
	 * @param chapId - 章节id
	 * @param chapUrl - 章节链接
	 * @param bookPath - 书籍本地路径
	 * @return boolean - 是否成功创建章节
	 */
	private boolean createChapterTask(int bookId, int chapId, String chapUrl, String bookPath){
		// Returns addTask's result for a new task, and false when the chapter file already exists
		// or a task for its path is present.
		String chapPath = PATH.getChapPathName(bookId, chapId);
		if(!FILE.isExist(chapPath)){
			ChapDownload ctask = new ChapDownload();
			ctask.prepare(bookId, chapId, chapUrl, bookPath, chapPath);
			if(!hasTask(chapPath)){
				return addTask(ctask);
			}
		}
		return false;
	}
	
	public String buildChapUrl(int bookId, int chapId){
		// The page parameter is one-based: chapId 4 gives cp=5. It is followed by rt=3, the pay
		// parameters, and then save_assets=1 for auto-ordered books or save_assets=0 otherwise;
		// save_assets is added after the common URL parameters.
		String chapParam = "cp=" + (chapId + 1);
		//rt额外参数
		String extraParam = AssetSaveManager.getInstance().buildPayParams();
		extraParam = chapParam + "&rt=3" + extraParam;
		String url = URL.appendURLParam(URL.URL_CHAP_FEE + bookId + "&" + extraParam);
		if (AssetSaveManager.isBookAutoOrder(bookId)) {
			url += "&save_assets=1";
		} else {
			url += "&save_assets=0";
		}
		return url;
	}
	
	public synchronized void removePendingTask(String taskPath){
		Iterator<Map.Entry<String, PendingChapTask>> wmIter = waitingTasks.entrySet().iterator();
		while(wmIter.hasNext()){
			Map.Entry<String, PendingChapTask> entry = wmIter.next();
			String key = entry.getKey();
			if(key != null && key.equals(taskPath)){
				wmIter.remove();
				break;
			}
		} 
	}
	
	public synchronized void removeTasksByBookAndType(int bookId, int type){
		Iterator<Map.Entry<String, PendingChapTask>> wmIter = waitingTasks.entrySet().iterator();
		while(wmIter.hasNext()){
			Map.Entry<String, PendingChapTask> entry = wmIter.next();
			String key = entry.getKey();
			// The book id is read back from each pending key's chapter path; entries are removed
			// through the iterator so the loop can go on.
			int _bookId = PATH.getBookIDByChapPathName(key);
			if(_bookId == bookId){
				PendingChapTask task = waitingTasks.get(key);
				if(task.type == type){
					wmIter.remove();
				}
			}
		}
	}
	
	public static void sendChapMessage(String bookPath, int chapId, boolean fromWeb){
		Message msg = new Message();
		msg.what = 110;
		Bundle b = new Bundle();
		b.putString("BookPathName",bookPath);
		b.putInt("ChapID",chapId);
		b.putBoolean("OnlineRead", fromWeb);
		// FromWeb is always true here, while OnlineRead carries the fromWeb argument.
		b.putBoolean("FromWeb", true);
		msg.setData(b);
		APP.sendMessage(msg);
	}
	
	public static void sendBookMessage(String bookPath){
		Message msg = new Message();
		msg.what = 110;
        Bundle b = new Bundle();
        b.putString("BookPathName", bookPath);
        b.putInt("ChapID", -1);
        msg.setData(b);
        APP.sendMessage(msg);
	}
	
	public static void showChapProgress(String message, String chapPath){
		APP.showProgressDialog(message, new ChapTaskCancelListener(), chapPath);
	}
	
	public boolean isRequesting(){
		return isRequesting;
	}

    /**
     * 直接加载章节，不自动打开章节。
     * @param bookId - 书籍Id
     * @param chapId - 章节Id
     * @param bookPath - 书籍下载完成后的本地路径
     * @param url - 章节下载链接
     * @return String - 下载完成后输出的章节路径
     */
    public synchronized String startChapterTaskWithoutOpen(int bookId, int chapId, String bookPath, String url){
        isRequesting = false;
        String chapPath = PATH.getChapPathName(bookId, chapId);
        // Unlike startChapterTask, there is no file check: prepare deletes any existing chapter
        // file, so the chapter downloads again. On arrival the book is opened through
        // notifyOpenBook rather than a chapter message.
        if(hasTask(chapPath)){
            LOG.E("chap", "startTask:" + isDownloading(chapPath));
        }else{
            AssetSaveManager.getInstance().closeSession(chapPath);
            ChapDownload ctask = new ChapDownload();
            ctask.prepare(bookId, chapId, url, bookPath, chapPath);
            ctask.disableOpenAfterDownload();
            addTask(ctask);
            startTask(chapPath);
        }
        return chapPath;
    }
}
