/*
 * Records a link from a book to a related book or fine book, with the time it was stored, so
 * callers can drop it after two hours or when neither related id is set.
 */
package com.torbedor.iReader.voice.entity;

public class Relation {

    public int relationType;//指定查询见 RELATION参数

    public long id;
    public int bookId;
    public int relationBookId;
    public int relationFineBookId;
    public long time;
    public int relationBookType;

    /**
     * time is compared with the clock in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000, so the
     * record expires once more than two hours have passed.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - time > 2 * 60 * 60 * 1000;
    }

    /**
     * Valid when at least one related id is positive; zero or negative values in both fields make
     * it invalid.
     */
    public boolean isValid() {
        return relationBookId > 0 || relationFineBookId > 0;
    }

    /**
     * Compares relationBookType, not relationType, with RELATION_BY_CHAPTEER (1).
     */
    public boolean isRelationByChapter(){
        return relationBookType ==RELATION_BY_CHAPTEER;
    }

    public static final int RELATION_BY_BOOK= 2;
    public static final int RELATION_BY_CHAPTEER = 1;
    public static final int RELATION_NONE = 0;
}
