package com.torbedor.iReader.bookshelf.ui;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

public final class ShelfBooksQuery {

    /**
     * 查询 shelfhide 不为 1 的书籍列表
     */
    public Cursor queryShelfBooks() {
        StringBuilder builder = new StringBuilder();
        // The condition matches books whose shelfhide is not 1.
        builder.append("shelfhide<>1");

        return DBAdapter.getInstance().queryBooks(builder.toString(), null, null);
    }

}
