/*
 * Per-book cache of note counts keyed by track index, then by position ratio, plus the loaded
 * entries, fetched ids, removed ids and titles. countsByIndex holds counts taken from loaded data,
 * and pendingCounts holds running adjustments from adds and deletes. updateCounts writes fresh
 * counts for a track and clears the pending values at those positions. mergeFrom folds another
 * cache into this one. Collections are handed out directly, and the class does not synchronize the
 * ArrayList and TreeSet members itself.
 */
package com.torbedor.iReader.idea.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class NoteCacheData {
    /**
     * Public monitor for callers; no method here synchronizes on it.
     */
    public Object lock = new Object();

    private String bookKey;
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> pendingCounts;//存放正在增删的笔记数
    private ArrayList<TopicIdea> entries;
    private ArrayList<Integer> removedIds;//存放删除过的id
    private TreeSet<Integer> sortedIds;//已获取的笔记id
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> countsByIndex;//存放轨道对应的位置和笔记数
    private ConcurrentHashMap<Integer, String> titles;

    public NoteCacheData() {
        countsByIndex = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
        pendingCounts = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
        entries = new ArrayList<TopicIdea>();
        removedIds = new ArrayList<Integer>();
        sortedIds = new TreeSet<Integer>();
        titles = new ConcurrentHashMap<Integer, String>();
    }

    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> getCountsByIndex() {
        return countsByIndex;
    }


    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> getPendingCounts() {
        return pendingCounts;
    }

    public ArrayList<TopicIdea> getEntries() {
        return entries;
    }

    public void setBookKey(String bookKey) {
        this.bookKey = bookKey;
    }

    public boolean containsCount(int index) {
        return countsByIndex.containsKey(index);
    }

    public boolean containsRemovedId(int ideaId) {
        return removedIds.contains(ideaId);
    }

    public void addSortedId(int ideaId) {
        sortedIds.add(ideaId);
    }

    public void addRemovedId(int ideaId) {
        // Keeps removedIds free of duplicates; contains is a linear scan of the list.
        if (!removedIds.contains(ideaId)) {
            removedIds.add(ideaId);
        }
    }

    public ArrayList<Integer> getRemovedIds() {
        return removedIds;
    }

    /**
     * Creates the track's inner map on first use. It stores only nonzero net values, so a delete
     * followed by an add at ratio 0.25 goes 1, then 0, and the entry is removed.
     */
    public void adjustPendingCount(int index, double owner, boolean isDelete) {
        ConcurrentHashMap<Double, Integer> map = pendingCounts.get(index);
        if (map == null) {
            map = new ConcurrentHashMap<Double, Integer>();
            pendingCounts.put(index, map);
        }
        Integer count = map.get(owner);
        // A delete counts +1 and an add counts -1; two deletes at 0.5 give 2, and a later add
        // brings it to 1.
        int newCount = (isDelete ? 1 : -1) + (count == null ? 0 : count.intValue());
        if (newCount != 0) {
            map.put(owner, newCount);
        } else {
            map.remove(owner);
        }
    }

    /**
     * Null entries are skipped because ConcurrentHashMap.remove throws on a null key.
     */
    public void removeCounts(Integer... indexes) {
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] != null) {
                countsByIndex.remove(indexes[i]);
            }
        }
    }

    /**
     * Ignores a null argument; otherwise each incoming track replaces any existing one with the
     * same index whole, not position by position.
     */
    public void putCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> counts) {
        if (counts != null) {
            countsByIndex.putAll(counts);
        }
    }

    public void setEntries(ArrayList<TopicIdea> entries) {
        this.entries = entries;
    }

    /**
     * 合并另一个缓存数据
     *
     * @param data 要合并的缓存
     */
    public void mergeFrom(NoteCacheData data) {
        if (data != null) {

            //添加删除id
            if (data.removedIds != null) {
                // Appended as-is; unlike addRemovedId, this path does not skip ids already
                // present.
                removedIds.addAll(data.removedIds);
                for (int i = 0; i < data.removedIds.size(); i++) {
                    countsByIndex.remove(data.removedIds.get(i));
                }
            }

            //添加ideaCounts
            if (countsByIndex == null) {
                countsByIndex = data.countsByIndex;
            } else if (data.countsByIndex != null) {
                countsByIndex.putAll(data.countsByIndex);
            }

            if (data.sortedIds != null) {
                // The TreeSet keeps ids sorted and unique, so overlapping ids merge without
                // repeats.
                sortedIds.addAll(data.sortedIds);
            }

            if (titles == null) {
                titles = data.getTitles();
            } else if (data.getTitles() != null) {
                titles.putAll(data.getTitles());
            }
        }
    }

    public ConcurrentHashMap<Integer, String> getTitles() {
        return titles;
    }

    public void putTitles(HashMap<Integer, String> data) {
        if (data != null) {
            titles.putAll(data);
        }
    }

    /**
     * For each position in data, stores the list size as the count, or drops the position when its
     * list is null or empty. For example, {0.3: [a, b], 0.7: []} sets 0.3 to 2 and removes 0.7.
     * Each handled position also loses its pending value, and positions absent from data are left
     * as they were.
     */
    public void updateCounts(final int index, final HashMap<Double, ArrayList<TopicIdea>> data, int pendingId) {
        ConcurrentHashMap<Double, Integer> counts = countsByIndex.get(index);
        ConcurrentHashMap<Double, Integer> pendings = pendingCounts.get(index);

        // Registers a new map for a track seen for the first time so later lookups by index find
        // it.
        if (counts == null) {
            counts = new ConcurrentHashMap<Double, Integer>();
            countsByIndex.put(index, counts);
        }
        Iterator<Double> iterator = data.keySet().iterator();
        while (iterator.hasNext()) {
            Double position = iterator.next();
            ArrayList<TopicIdea> list = data.get(position);
            int size = list == null ? 0 : list.size();
            if (size == 0) {
                counts.remove(position);
            } else {
                counts.put(position, size);
            }
            if (pendings != null) {
                pendings.remove(position);
            }
        }
    }
}
