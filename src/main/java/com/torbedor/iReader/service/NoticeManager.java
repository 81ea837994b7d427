/*
 * Keeps notices waiting to be shown in a process-wide singleton, as FIFO lists keyed by an integer
 * queue index, together with the NextLoginTime value from the last server reply. Writers fill a
 * queue whole with setQueue, or one item at a time with addItem. Readers take items from the head
 * with pollItem, or check for items first. Most mutators lock the instance; clear and removeItems
 * do not.
 */
package com.torbedor.iReader.service;

import android.content.Context;

import com.torbedor.iReader.thirdplatform.push.PushManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class NoticeManager {
	/**
	 * Static, but created in the private constructor, so it exists only after getInstance has run
	 * once; LinkedHashMap keeps the queues in the order their indexes were first added.
	 */
	private static LinkedHashMap<Integer, LinkedList<NotificationItem>>	queues;
	private static NoticeManager										instance;
	/**
	 * 0 means no limit; shouldFetch adds a non-zero value to the stored request date to decide
	 * whether to skip a fetch.
	 */
	private int															nextLoginTime	= 0;

	private NoticeManager(){
		queues = new LinkedHashMap<Integer, LinkedList<NotificationItem>>();
	}

	public static NoticeManager getInstance() {
		// The class lock makes concurrent first calls share a single instance.
		synchronized (NoticeManager.class) {
			if (instance != null) {
				return instance;
			} else {
				instance = new NoticeManager();
				return instance;
			}
		}
	}

	/**
	 * 初始化推送
	 * 
	 * @param context
	 */
	public void initPush(Context context) {
		if(context!=null)
		    PushManager.getInstance().bindAliasIfNeeded();
	}

	public synchronized void setQueue(int index, LinkedList<NotificationItem> q) {
		queues.put(index, q);
	}

	public synchronized void addItem(int index, NotificationItem q) {
		// Null items are dropped silently; an index without a queue gets a new list holding just
		// this item.
		if (q == null) {
			return;
		} else if (queues.containsKey(index)) {
			queues.get(index).addLast(q);
		} else {
			LinkedList<NotificationItem> queue = new LinkedList<NotificationItem>();
			queue.addLast(q);
			queues.put(index, queue);
		}
	}

	public synchronized void removeItem(int index, NotificationItem q) {
		LinkedList<NotificationItem> queue = queues.get(index);
		if (queue != null && queue.contains(q)) {
			queue.remove(q);
		}
	}

	public synchronized NotificationItem pollItem(int index) {
		LinkedList<NotificationItem> queue = queues.get(index);
		// A missing queue and an empty one both give null, so callers need no containsKey check.
		if (queue == null || queue.size() == 0) {
			return null;
		} else {
			return queue.poll();
		}
	}

	public void clear() {
		queues.clear();
	}

	public boolean hasItems(int index) {
		LinkedList<NotificationItem> queue = queues.get(index);
		if (queue == null || queue.size() == 0) {
			return false;
		}
		return true;
	}

	public LinkedList<NotificationItem> getQueue(int index) {
		// This is the live list, not a copy, so changing it changes the queue.
		return queues == null ? null : queues.get(index);
	}

	/**
	 * Returns false when there is no queue at this index.
	 */
	public boolean removeItems(int index, Collection<NotificationItem> sub) {
		// removeAll compares with equals, which NotificationItem does not override, so only these
		// same objects are removed.
		return queues == null || queues.get(index) == null ? false : queues.get(index)
		        .removeAll(sub);
	}

	public synchronized void removeQueue(int index) {
		queues.remove(index);
	}

	public LinkedHashMap<Integer, LinkedList<NotificationItem>> getQueues() {
		return queues;
	}

	public synchronized void setNextLoginTime(int min) {
		nextLoginTime = min;
	}

	public int getNextLoginTime() {
		return nextLoginTime;
	}

	public boolean hasAnyItems() {
		if (queues == null || queues.size() == 0) {
			return false;
		}
		// Returns true as soon as one queue holds an item, and skips null values in the map.
		Iterator<Map.Entry<Integer, LinkedList<NotificationItem>>> entries = queues
		        .entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<Integer, LinkedList<NotificationItem>> entry = entries.next();
			LinkedList<NotificationItem> queue = entry.getValue();
			if (queue != null && queue.size() > 0)
				return true;
		}
		return false;
	}
}
