/*
 * Wraps a cursor of shelf rows, resolves the book and shelf-item column indexes once, and reads
 * one shelf item at a given index. Unlike BookItemCursor it owns its cursor, and setCursor closes
 * the one it replaces. With no cursor it still reports one item, a type 5 entry built without
 * reading any row. Cover download progress is built the same way as in BookItemCursor.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;

import app.book.BookDrawStyle;
import download.DownloadInfo2;
import app.download.BookDownloadManager;

// Cursor wrapper for shelf items.
public class ShelfItemCursor {

    protected Cursor cursor;

    protected int nameIndex;
    protected int idIndex;
    protected int coverPathIndex;
    protected int typeIndex;

    protected int coverUserDefIndex;
    protected int pathIndex;

    protected int bookIdIndex;
    protected int newChapCountIndex;

    protected int authorIndex;
    protected int readSummaryIndex;
    protected int readPercentIndex;
    protected int readPositionIndex;

    private int classIndex;
    private int shelfItemIdIndex;
    private int shelfItemTypeIndex;
    private int shelfItemOrderIndex;
    private int shelfItemOrderInFolderIndex;
    private int shelfItemClassIndex;

    protected int columns;
    protected int rows;

    public ShelfItemCursor(Context context, Cursor cursor) {
        this(cursor);
    }

    /**
     * The indexes are resolved only here; setCursor does not resolve them again, so a replacement
     * cursor needs the same column layout.
     */
    public ShelfItemCursor(Cursor cursor) {
        this.cursor = cursor;

        if (cursor != null) {
            nameIndex = this.cursor.getColumnIndex("name");
            idIndex = this.cursor.getColumnIndex("_id");
            coverPathIndex = this.cursor.getColumnIndex("coverpath");
            typeIndex = this.cursor.getColumnIndex("type");

            coverUserDefIndex = this.cursor.getColumnIndex("coverusedef");
            pathIndex = this.cursor.getColumnIndex("path");

            bookIdIndex = this.cursor.getColumnIndex("bookid");
            newChapCountIndex = this.cursor.getColumnIndex("newchapcount");

            authorIndex = this.cursor.getColumnIndex("author");
            readSummaryIndex = this.cursor.getColumnIndex("readsummary");
            readPercentIndex = this.cursor.getColumnIndex("readpercent");
            readPositionIndex = this.cursor.getColumnIndex("readposition");

            classIndex = this.cursor.getColumnIndex("class");
            shelfItemIdIndex = this.cursor.getColumnIndex("shelfItemId");
            shelfItemTypeIndex = this.cursor.getColumnIndex("shelfItemType");
            shelfItemOrderIndex = this.cursor.getColumnIndex("shelfItemOrder");
            shelfItemOrderInFolderIndex = this.cursor.getColumnIndex("shelfItemOrderInFolder");
            shelfItemClassIndex = this.cursor.getColumnIndex("shelfItemClass");
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * 设置并且关闭之前的cursor
     */
    public void setCursor(Cursor cursor) {
        // The old cursor is closed only if it is a different object and still open, so passing the
        // current cursor again keeps it usable.
        if (this.cursor != null && this.cursor != cursor && !this.cursor.isClosed()) {
            this.cursor.close();
        }
        this.cursor = cursor;
    }

    public int getCount() {
        // Returns 1 for no cursor, matching the single type 5 entry that getShelfItem returns in
        // that case.
        return this.cursor != null ? this.cursor.getCount() : 1;
    }

    /**
     * Example: 300 of 1200 bytes gives progress 0.25; a total of 0 sets 0 instead of dividing.
     */
    public BookDrawStyle buildCoverInfo(String id) {
        BookDrawStyle info = new BookDrawStyle(id.hashCode());
        BookDownloadManager manager = BookDownloadManager.getInstance();
        DownloadInfo2 downloadInfo = manager.getTaskInfo(id);
        if (downloadInfo != null) {
            if (downloadInfo.totalSize == 0) {
                info.progress = 0;
            } else {
                info.progress = (float) downloadInfo.downloadedSize / downloadInfo.totalSize;
            }
            info.status = downloadInfo.status;
        }
        return info;
    }

    public ShelfItemInfo getShelfItem(int index) {
        if (cursor == null) {
            ShelfItemInfo info = new ShelfItemInfo();
            info.shelfItemType = 5;
            return info;
        }

        // An index past the end is clamped to the last row, so with 4 rows index 9 reads row 3. An
        // empty cursor gives -1 and a negative index stays negative; either way the move fails and
        // null is returned.
        index = index >= cursor.getCount() ? cursor.getCount() - 1 : index;
        if (!cursor.moveToPosition(index)) {
            return null;
        }

        try {
            ShelfItemInfo info = new ShelfItemInfo();
            info.shelfItemId = cursor.getInt(shelfItemIdIndex);
            info.shelfItemType = cursor.getInt(shelfItemTypeIndex);
            info.shelfItemOrder = cursor.getInt(shelfItemOrderIndex);
            info.shelfItemOrderInFolder = cursor.getInt(shelfItemOrderInFolderIndex);
            // name is read from the shelfItemClass column, not from the book name column.
            info.name = cursor.getString(shelfItemClassIndex);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

}
