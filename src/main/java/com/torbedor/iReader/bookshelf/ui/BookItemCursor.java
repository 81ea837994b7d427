/*
 * Wraps a cursor of book rows, resolves its column indexes once, and turns a range of rows into
 * BookInfo2 items for the shelf grid. Callers set columns and rows, whose product is the least
 * item count, so a short shelf is padded with empty slots. Each item with a non-zero book id also
 * gets a BookDrawStyle holding the download progress and status that BookDownloadManager reports
 * for the row's path.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import app.book.BookDrawStyle;
import app.book.BookInfo2;
import download.DownloadInfo2;
import app.download.BookDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class BookItemCursor {
    protected Cursor cursor;
    protected int nameIndex;
    protected int idIndex;
    protected int coverPathIndex;
    protected int typeIndex;
    protected int coverUserDefIndex;
    protected int pathIndex;
    protected int bookIdIndex;
    protected int newChapCountIndex;
    protected int pinyinIndex;
    protected int extTxt3Index;
    protected int authorIndex;
    protected int readSummaryIndex;
    protected int readPercentIndex;
    protected int readPositionIndex;
    protected int count;
    protected int columns;
    protected int rows;

    public BookItemCursor(Context context, Cursor cursor) {
        this(cursor);
    }

    public BookItemCursor(Cursor cursor) {
        this.cursor = cursor;
        // With a null cursor the indexes and count stay 0. For a missing column getColumnIndex
        // gives -1, and reading that index fails inside the try in getItems.
        if (this.cursor != null) {
            nameIndex = this.cursor.getColumnIndex("name");
            idIndex = this.cursor.getColumnIndex("_id");
            coverPathIndex = this.cursor.getColumnIndex("coverpath");
            typeIndex = this.cursor.getColumnIndex("type");
            coverUserDefIndex = this.cursor.getColumnIndex("coverusedef");
            pathIndex = this.cursor.getColumnIndex("path");
            bookIdIndex = this.cursor.getColumnIndex("bookid");
            newChapCountIndex = this.cursor.getColumnIndex("newchapcount");
            pinyinIndex = this.cursor.getColumnIndex("pinyin");
            extTxt3Index = this.cursor.getColumnIndex("ext_txt3");
            authorIndex = this.cursor.getColumnIndex("author");
            readSummaryIndex = this.cursor.getColumnIndex("readsummary");
            readPercentIndex = this.cursor.getColumnIndex("readpercent");
            readPositionIndex = this.cursor.getColumnIndex("readposition");
            // The count is cached here and returned by getCount; only setCursor refreshes it.
            count = this.cursor.getCount();
        }
    }

    public Cursor getCursor() {
        return this.cursor;
    }


    /**
     * 获取cursor中数据个数
     */
    public int getCount() {
        return this.count;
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
     * The previous cursor is not closed here, so whoever opened it still owns it.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        count = queryCount();
    }

    /**
     * 获取加上空位之后的item数量
     */
    public int getItemCount() {
        // Example: 3 columns and 4 rows with 5 books give 12 slots; with 15 books, 15.
        return queryCount() < columns * rows ? columns * rows 
                : queryCount();
    }

    public int queryCount() {
        return (this.cursor == null ? 0 : this.cursor.getCount());
    }

    /**
     * start is inclusive and end is clamped to the last row. Example: start 10, count 6 with 12
     * rows gives end 11 and two items; start at or past the row count gives an empty list.
     */
    public List<BookInfo2> getItems(int start, int count) {
        int end = start + count - 1;
        List<BookInfo2> fileItems = new ArrayList<>();

        if(end >= queryCount()) {
            end = queryCount() -1;
        }

        BookInfo2 fileItem = null;
        for (int i = start; i <= end; i++) {
            fileItem = new BookInfo2();
            // A failed read is only printed, and the partly filled item is still added with
            // defaults for the fields it did not reach.
            try {
                this.cursor.moveToPosition(i);
                // Columns map to fields as written: _id into fileSize, coverusedef equal to 0 into
                // downloaded, path into uuid, newchapcount above 0 into deleted, readsummary into
                // titlePinyin, readposition into comment and readpercent into extra.
                fileItem.fileSize = this.cursor.getInt(idIndex);
                fileItem.bookName = this.cursor.getString(nameIndex);
                fileItem.bookType = this.cursor.getInt(typeIndex);
                fileItem.downloaded = this.cursor.getInt(coverUserDefIndex) == 0;
                fileItem.coverUrl = this.cursor.getString(coverPathIndex);
                fileItem.uuid = this.cursor.getString(pathIndex);

                fileItem.bookId = this.cursor.getInt(bookIdIndex);
                fileItem.deleted = false;
                if (this.cursor.getInt(newChapCountIndex) > 0)
                    fileItem.deleted = true;
                fileItem.authorName = this.cursor.getString(authorIndex);
                fileItem.titlePinyin = this.cursor.getString(readSummaryIndex);
                fileItem.comment = this.cursor.getString(readPositionIndex);
                fileItem.extra = this.cursor.getString(readPercentIndex);

                String tempBookURL = fileItem.coverUrl;
                // An empty cover path falls back to one derived from the book path, but only when
                // the file name without its extension is non-empty.
                if (TextUtils.isEmpty(tempBookURL)
                        && !TextUtils.isEmpty(FILE.getNameNoPostfix(fileItem.uuid))) {
                    fileItem.coverUrl = PATH.getCoverPathName(fileItem.uuid);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
          //在线
            if(fileItem.bookId == 0) {
                fileItem.fileInfo = new BookDrawStyle();
            } else {
                fileItem.fileInfo = buildCoverInfo(fileItem.uuid);
            }
            fileItems.add(fileItem);
        }
        return fileItems;
    }

    /**
     * progress is a fraction from 0 to 1; for example 250 of 1000 bytes gives 0.25. A total of 0
     * sets 0 rather than dividing. With no task, the style keeps its default progress and status.
     */
    public BookDrawStyle buildCoverInfo(String id) {
        BookDrawStyle info = new BookDrawStyle(id.hashCode());

        BookDownloadManager manager = BookDownloadManager.getInstance();
        DownloadInfo2 downloadInfo = manager.getTaskInfo(id);
        if (downloadInfo != null) {
            if (downloadInfo.totalSize == 0) {
                info.progress = 0;
            } else {
                info.progress = (float) downloadInfo.downloadedSize
                        / downloadInfo.totalSize;
            }
            info.status = downloadInfo.status;
        }
        return info;
    }
}
