/*
 * Keeps per-chapter idea counts for one book in step between an in-memory NoteCacheData and the
 * IdeaTable/IdeaNumTable databases, using one background thread fed by a blocking queue. queueLoad
 * runs on the caller's thread: it strips chapters too far from the current page out of pageData
 * and queues them with the request. The worker saves those chapters to IdeaNumTable, queries the
 * database for nearby chapters pageData lacks, and posts a CacheLoadTask to the main looper with
 * the result. requestRemove queues a request that deletes rows outside the page window and then
 * ends the worker, while stop() interrupts it. The static pagesBefore and pagesAfter set the
 * window size for every instance.
 */
package com.torbedor.iReader.idea;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.idea.bean.HighLightPosition;
import com.torbedor.iReader.idea.bean.NoteCacheData;
import com.torbedor.iReader.read.Book.BookItem;

import app.idea.db.IdeaNumTable;
import app.idea.db.IdeaTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class IdeaCacheManager {
	/**
	 * 当前页面之前要加载的页面数
	 */
	public static int pagesBefore = 1;
	/**
	 * 当前页至之后要加载的页面数
	 */
	public static int pagesAfter = 1;

	/**
	 * -1 表示无效 page
	 */
	public static int INVALID_PAGE = -1;

	/**
	 * 返回画线数 的数据缓存队列
	 */
	private LinkedBlockingQueue<CacheRequest> requestQueue;
	/**
	 * 返回画线数的 缓存线程
	 */
	private CacheThread cacheThread;
	/**
	 * 等待返回主线程执行任务
	 */
	Handler mainHandler;

	/**
	 * 是否启动该线程
	 */
	private boolean enabled = true;// 是否开启线程
	/**
	 * Supplies mBookID for every database delete, save and query; the worker reads it, and the
	 * constructor assigns it before starting the thread.
	 */
	private BookItem book;

	/**
	 * 查询数据缓存任务
	 */
	class CacheThread extends Thread {

		private CacheThread() {
		}

		@Override
		public void run() {
			// Each pass blocks in take() until a request arrives, so requests run one at a time in
			// queue order; the loop ends on interruption or after a remove request.
			while (true) {
				try {
					// Re-applied every pass; a positive value lowers the thread's scheduling
					// priority so this work yields to higher-priority threads.
					android.os.Process.setThreadPriority(10);
					CacheRequest request = requestQueue.take();
					int page = request.page;
					boolean fromServer = request.fromServer;
					IdeaManager.IdeaIdsCallback listener = request.listener;
					NoteCacheData pageData = request.pageData;

					// A remove request is terminal: after the deletes, run returns, so the thread
					// ends and any request queued later is never processed.
					if (request.isRemove) {
						ArrayList<Integer> reserveChapters = new ArrayList<Integer>();

						// 计算需要保留的 章节总数
						for (int i = page - pagesBefore; i <= page + pagesAfter; i++) {
							if (i > 0) {
								reserveChapters.add(i);
							}
						}
						// 清除数据库章节数据
						IdeaTable.getInstance().deleteExceptChapters(book.mBookID, reserveChapters);
						IdeaNumTable.getInstance().deleteExceptChapters(book.mBookID, reserveChapters);
						// 清理完成后结束线程
						return;
					} else {
						ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> ideas = request.ideas;
						// Far chapters taken out of pageData by queueLoad are written to the
						// database first, so the query below can return them again later.
						saveIdeas(ideas, fromServer);

						// 重新加载 预读的 pagesBefore + pagesAfter 章的数据
						ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> loadIdeas = loadMissingPages(pageData, page, fromServer);
						// CacheLoadTask runs on the main looper, so pageData is updated and the
						// listener is called there, not on this worker thread.
						mainHandler.post(new CacheLoadTask(this, loadIdeas, pageData, listener));
					}
				} catch (InterruptedException e) {
					// stop() interrupts the thread; take() then throws and the loop ends. Any
					// other exception is printed and the loop moves on to the next request.
					e.printStackTrace();
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param book
	 *            当前书籍
	 */
	public IdeaCacheManager(BookItem book) {
		// All setup is gated by enabled; the thread starts here, so requests can be queued right
		// after construction. A failure to start is swallowed, and queued requests then simply
		// wait.
		this.book = book;
		if (enabled) {
			mainHandler = new Handler(Looper.getMainLooper());
			requestQueue = new LinkedBlockingQueue<IdeaCacheManager.CacheRequest>();
			cacheThread = new CacheThread();
			cacheThread.setName("IdeaCacheThread");
			try {
				cacheThread.start();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 请求删除当前页附近之外的章节缓存
	 * 
	 * @param page
	 *            当前页
	 */
	public void requestRemove(int page) {
		// A remove request carries only page, a timestamp and the flag; the worker never reads
		// pageData or listener for it.
		if (enabled) {
			CacheRequest request = new CacheRequest();
			request.page = page;
			request.timestamp = System.currentTimeMillis();
			request.isRemove = true;
			requestQueue.add(request);
		}
	}

	/**
	 * 开启线程 查询 page 前，后 ,query 数 并缓存
	 * 
	 * @param page
	 *            当前页
	 * @param fromServer
	 *            是否从服务器返回 true 是，或者直接从 DB取 false
	 * @param listener
	 *            执行完毕后 -返回的 监听器
	 */
	public void queueLoad(NoteCacheData pageData, int page, boolean fromServer, IdeaManager.IdeaIdsCallback listener) {
		// Nothing is queued, and the listener is never called, when the idea switch is off,
		// pageData is null, or its counts map is null.
		boolean isOpen = SPHelper.getInstance().isIdeaSwitchOn();
		if (enabled && isOpen && pageData != null && pageData.getCountsByIndex() != null) {
			CacheRequest request = new CacheRequest();
			request.page = page;
			request.fromServer = fromServer;
			request.listener = listener;
			request.timestamp = System.currentTimeMillis();
			request.pageData = pageData;
			// Runs on the caller's thread and mutates pageData before the request is queued; the
			// extracted chapters travel with the request as ideas.
			request.ideas = extractFarPages(pageData, page);
			requestQueue.add(request);
		}
	}

	public void stop() {
		if (cacheThread != null) {
			// Interrupting makes the worker's take() throw, which ends its loop.
			cacheThread.interrupt();
		}
	}

	/**
	 * 源数据，删除 远（上下超过 pagesBefore|pagesAfter范围） 的章的数据
	 * 
	 * @param input_countExceptPage1
	 *            当前在第几章
	 */
	private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> extractFarPages(NoteCacheData pageData, int input_countExceptPage1) {
		// Moves every chapter where key minus page is >= pagesAfter or <= -pagesBefore from
		// pageData into the result, removing it through the key-set iterator. E.g. page 5, keys 3
		// to 7, both settings 1: the intervals are -2, -1, 0, 1, 2, so 3, 4, 6 and 7 move and only
		// 5 stays. Returns null only when pageData or its map is null.
		ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> result = null;
		if (pageData != null && pageData.getCountsByIndex() != null) {
			result = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
			Set<Integer> keys = pageData.getCountsByIndex().keySet();
			Iterator<Integer> iterator = keys.iterator();
			while (iterator.hasNext()) {
				int key = iterator.next();
				int interval = key - input_countExceptPage1;
				if (interval >= pagesAfter || interval <= -pagesBefore) {
					result.put(key, pageData.getCountsByIndex().get(key));
					// 源数据 删除 远章的数据
					iterator.remove();
				}
			}
		}
		return result;
	}

	/**
	 * Flattens chapter to (ratio to count) into HighLightPosition rows tagged with the book id and
	 * fromServer. A chapter whose inner map is null still has its old rows deleted but adds none,
	 * and null counts are saved as 0.
	 */
	private void saveIdeas(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> ideas, boolean fromServer) {
		if (ideas != null && ideas.size() != 0) {
			ArrayList<Integer> delChapters = new ArrayList<Integer>();
			ArrayList<HighLightPosition> highLightPositions = new ArrayList<HighLightPosition>();
			Set<Integer> keys = ideas.keySet();
			Iterator<Integer> iterator = keys.iterator();
			while (iterator.hasNext()) {
				int key = iterator.next();
				ConcurrentHashMap<Double, Integer> result = ideas.get(key);
				delChapters.add(key);
				if (result != null) {
					Set<Double> hisKeys = result.keySet();
					Iterator<Double> hisIterator = hisKeys.iterator();
					while (hisIterator.hasNext()) {
						Double hisKey = hisIterator.next();
						Integer count = result.get(hisKey);
						HighLightPosition position = new HighLightPosition();
						position.index = book.mBookID;
						position.position = key;
						position.ratio = hisKey;
						position.enabled = fromServer;
						position.count = count == null ? 0 : count;
						highLightPositions.add(position);
					}
				}
			}
			// Old rows for every listed chapter are deleted, passing fromServer along, before the
			// new rows are saved.
			IdeaNumTable.getInstance().deleteChapters(book.mBookID, fromServer, delChapters.toArray(new Integer[delChapters.size()]));
			IdeaNumTable.getInstance().saveAll(highLightPositions);
		}
	}

	/**
	 * 返回 当前页-缺省的
	 * 
	 * @param input_countExceptPage1
	 *            当前在第几页
	 */
	private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> loadMissingPages(NoteCacheData pageData, int input_countExceptPage1, boolean fromServer) {
		// Lists the window pages absent from pageData and queries them from IdeaNumTable. Unlike
		// the remove branch, 0 and negative numbers are not filtered out. In the page-5 example,
		// pageData holds only 5 after extraction, so 4 and 6 are missing and the query covers [4,
		// 6].
		ArrayList<Integer> loadCacheDBChapters = new ArrayList<Integer>();
		// 接口及数据库，没有缓存的
		for (int i = input_countExceptPage1 - pagesBefore; i <= input_countExceptPage1 + pagesAfter; i++) {
			if (!pageData.containsCount(i)) {
				// 将 需要从DB查询的 page 放入列表
				loadCacheDBChapters.add(i);
			}
		}
		return IdeaNumTable.getInstance().queryByChapters(book.mBookID, fromServer, loadCacheDBChapters.toArray(new Integer[loadCacheDBChapters.size()]));
	}

	/**
	 * One queued unit of work: load requests fill page, pageData, ideas, listener and fromServer,
	 * while remove requests set only page and isRemove.
	 */
	private class CacheRequest {
		int page;
		long timestamp;
		NoteCacheData pageData;
		ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> ideas;
		IdeaManager.IdeaIdsCallback listener;
		boolean fromServer;
		boolean isRemove;// shoudl remove before page far away

	}

}
