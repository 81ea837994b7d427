/*
 * Runs on the main thread after the cache worker's database query. It merges the loaded
 * per-chapter counts into the page's NoteCacheData, then reports the loaded chapter numbers to the
 * callback.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.NoteCacheData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存数据 完毕 -回调 刷新界面
 * 
 */
class CacheLoadTask implements Runnable {

	final IdeaCacheManager.CacheThread owner;
	final IdeaManager.IdeaIdsCallback listener;
	final ConcurrentHashMap ideaNumbers;
	final NoteCacheData pageData;

	CacheLoadTask(IdeaCacheManager.CacheThread owner, ConcurrentHashMap ideaNumbers, NoteCacheData pageData, IdeaManager.IdeaIdsCallback listener) {
		this.owner = owner;
		this.ideaNumbers = ideaNumbers;
		this.pageData = pageData;
		this.listener = listener;
	}

	@Override
	public void run() {
		// 防止其它页刷新数据
		if (ideaNumbers != null && ideaNumbers.size() > 0) {
			Set<Integer> keys = ideaNumbers.keySet();
			Iterator<Integer> iterator = keys.iterator();
			Integer key = null;
			// Only the first key in iteration order is checked. If pageData already holds that
			// chapter, the whole batch is skipped; otherwise every entry is handed to putCounts.
			if (iterator.hasNext()) {
				key = iterator.next();
			}
			// 防止不同页面更新数据，
			if (pageData.getCountsByIndex() == null || !pageData.getCountsByIndex().containsKey(key)) {
				pageData.putCounts(ideaNumbers);
			}
		}

		// With an empty but non-null map the listener is still called, with an empty list; a null
		// map means no callback at all.
		if (ideaNumbers != null && listener != null) {
			ArrayList<Integer> pages = new ArrayList<Integer>();
			Set keys = ideaNumbers.keySet();
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				pages.add((Integer) key);
			}
			// 回调，刷新数据
			listener.onLoaded(true, pages);
		}
	}

}
