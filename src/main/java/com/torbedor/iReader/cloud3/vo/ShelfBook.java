/*
 * Base for shelf entries. Subclasses supply the id and name, and may override pinyin and time,
 * which default to an empty string and zero.
 */
package com.torbedor.iReader.cloud3.vo;

public abstract class ShelfBook {

    public boolean mIsInBookShelf;
    public boolean mSelect;

    public String getPinYin() {
        return "";
    }

    public long getTime() {
        return 0;
    }

    public abstract String getBookId();

    public abstract String getBookName();
}
