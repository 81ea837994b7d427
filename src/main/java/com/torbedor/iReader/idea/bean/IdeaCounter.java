/*
 * Keeps per-book note counts indexed by chapter id, then by the note's scale position, each bucket
 * holding a total and a private total. The constructor loads the whole map from PercentIdeaDao,
 * add and remove adjust buckets as notes change, and countInRange sums buckets whose scale falls
 * inside a window. After clear drops the map, countInRange returns 0 and add starts a fresh map,
 * while remove and applyChange do nothing until load or add runs again.
 */
package com.torbedor.iReader.idea.bean;

import android.annotation.SuppressLint;

import app.idea.db.PercentIdeaDao;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 按章节和比例统计书籍中的笔记数量
 */
public class IdeaCounter {
    /**
     * 书籍里所有笔记累计
     */
    private HashMap<Integer, HashMap<Double, Counts>> countsByChapter;
    private BookItem book;
    public static final int OP_ADD = 0;
    public static final int OP_REMOVE_PRIVATE = 1;
    public static final int OP_ADD_PRIVATE = 2;

    public IdeaCounter(BookItem book) {
        this.book = book;
        load();
    }

    public void load () {
        countsByChapter = PercentIdeaDao.getInstance().getPercentCounts(book.mID);
    }

    /**
     * secondValue is the upper bound and firstValue the lower, both inclusive; for example buckets
     * at 10.0, 20.0 and 30.0 with bounds 25.0 and 10.0 sum the first two. privateOnly picks
     * privateCount instead of count.
     */
    public int countInRange(int chapterId, Double secondValue, Double firstValue, boolean privateOnly) {
        int sum = 0;
        if (countsByChapter != null) {
            HashMap<Double, Counts> counts = countsByChapter.get(chapterId);
            Double key;
            if (counts != null) {
                Iterator<Double> iterator = counts.keySet().iterator();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // 只累计指定范围内的
                    if (key != null && key >= firstValue.floatValue() && key <= secondValue) {
                        Counts values = counts.get(key);
                        if (values != null) {
                            sum += privateOnly ? values.privateCount : values.count;
                        }
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Creates the chapter map and scale bucket on demand, keyed by the boxed scale so later
     * lookups with Double.valueOf match; a private note bumps both counters.
     */
    @SuppressLint("UseSparseArrays")
	public void add (NoteIdea idea) {
        if (countsByChapter == null) {
            countsByChapter = new HashMap<Integer, HashMap<Double, Counts>>();
        }

        HashMap<Double, Counts> counts = countsByChapter.get(idea.chapterId);
        if (counts == null) {
            counts = new HashMap<Double, Counts>();
            countsByChapter.put(idea.chapterId, counts);
        }

        Counts values = counts.get(Double.valueOf(idea.scale));
        if (values == null) {
            values = new Counts();
            counts.put(Double.valueOf(idea.scale), values);
        }

        values.count++;

        if (idea.isPrivate()) {
            values.privateCount++;
        }
    }

    /**
     * Decrements only an existing bucket and returns quietly otherwise; the bucket stays in the
     * map even when its counts reach zero.
     */
    public void remove (NoteIdea idea) {
        if (countsByChapter == null) {
            return;
        }

        HashMap<Double, Counts> counts = countsByChapter.get(idea.chapterId);
        if (counts == null) {
            return;
        }

        Counts values = counts.get(Double.valueOf(idea.scale));
        if (values == null) {
            return;
        }

        values.count--;
        if (idea.isPrivate()) {
            values.privateCount--;
        }
    }

    /**
     * Unlike add, this never creates a bucket; OP_REMOVE_PRIVATE and OP_ADD_PRIVATE move only
     * privateCount, so a note switching privacy keeps its total, and any other op value is
     * ignored.
     */
    public void applyChange (NoteIdea idea, int op) {
        if (countsByChapter == null) {
            return;
        }

        HashMap<Double, Counts> counts = countsByChapter.get(idea.chapterId);
        if (counts == null) {
            return;
        }

        Counts values = counts.get(Double.valueOf(idea.scale));
        if (values == null) {
            return;
        }

        switch (op) {
            case OP_ADD:
                values.count++;
                if (idea.isPrivate()) {
                    values.privateCount++;
                }
                break;
            case OP_REMOVE_PRIVATE:
                values.privateCount--;
                break;
            case OP_ADD_PRIVATE:
                values.privateCount++;
                break;
        }
    }

    public void clear () {
        countsByChapter = null;
    }

    public static class Counts {
        /**
         * 该比例位置的笔记总数
         */
        public int count;
        /**
         * 该比例位置的私密笔记总数
         */
        public int privateCount;
    }
}
