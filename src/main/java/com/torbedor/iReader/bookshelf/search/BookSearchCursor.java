/*
 * Turns the rows of a book query cursor into BookInfo2 items for local search results. loadBooks
 * walks every row by position and reads columns through the index fields inherited from
 * BookItemCursor. It fills one BookInfo2 per row, leaves out rows of type 13 and rows without a
 * book name, and keeps the rest in cursor order.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookItemCursor;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import app.book.BookDrawStyle;
import app.book.BookInfo2;

import java.util.ArrayList;
import java.util.List;

public class BookSearchCursor extends BookItemCursor {

    public BookSearchCursor(Cursor c) {
        super(c);
    }

    /**
     * Moves the shared cursor to each position from 0 to getCount()-1 and returns a new list each
     * call. An empty cursor gives an empty list.
     */
    public List<BookInfo2> loadBooks(int count) {
        List<BookInfo2> shelfItems = new ArrayList<BookInfo2>();
        for (int i = 0; i < getCount(); i++) {

            BookInfo2 bookInfo = new BookInfo2();
            try {
                cursor.moveToPosition(i);
                bookInfo.fileSize = cursor.getInt(idIndex);
                bookInfo.bookName = cursor.getString(nameIndex);

                bookInfo.bookType = cursor.getInt(typeIndex);

                // The continue also skips the cover-info and name steps below, so such rows never
                // reach the list.
                if (bookInfo.bookType == 13) {
                    continue;
                }
                // downloaded is true only when this column reads exactly 0.
                bookInfo.downloaded = cursor.getInt(coverUserDefIndex) == 0 ? true
                        : false;
                bookInfo.coverUrl = cursor.getString(coverPathIndex);
                bookInfo.uuid = cursor.getString(pathIndex);
                bookInfo.pinyinName = cursor.getString(pinyinIndex);
                // Null and empty values both become "", so after a successful read the field is
                // never null.
                if (TextUtils.isEmpty(bookInfo.pinyinName)) {
                    bookInfo.pinyinName = "";
                }
                bookInfo.searchPinyin = cursor.getString(extTxt3Index);
                if (TextUtils.isEmpty(bookInfo.searchPinyin)) {
                    bookInfo.searchPinyin = "";
                }
                bookInfo.bookId = cursor.getInt(bookIdIndex);

                bookInfo.deleted = false;
                // Any positive value in this column marks the item as deleted; zero or negative
                // leaves it false.
                if (cursor.getInt(newChapCountIndex) > 0) {
                    bookInfo.deleted = true;
                }
                bookInfo.authorName = cursor.getString(authorIndex);
                bookInfo.titlePinyin = cursor.getString(readSummaryIndex);
                bookInfo.comment = cursor.getString(readPositionIndex);
                bookInfo.extra = cursor.getString(readPercentIndex);
                // When no cover is stored and the uuid has a non-empty name once its postfix is
                // removed, a cover path is derived from the uuid instead.
                if (TextUtils.isEmpty(bookInfo.coverUrl)
                        && !TextUtils.isEmpty(FILE.getNameNoPostfix(bookInfo.uuid))) {
                    bookInfo.coverUrl = PATH.getCoverPathName(bookInfo.uuid);
                }

                // This column is looked up by name on every row, unlike the inherited index fields
                // above.
                bookInfo.totalSizeBytes = cursor.getInt(cursor
                        .getColumnIndex("downtotalsize"));

            } catch (Exception e) {
            }
            // The empty catch swallows any exception while reading. A row can therefore arrive
            // here partly filled and still go through the steps below.
            if (bookInfo.bookId != 0) {
                bookInfo.fileInfo = buildCoverInfo(bookInfo.uuid);
            } else {
                bookInfo.fileInfo = new BookDrawStyle();
            }

            // Items with no name are dropped; the rest have their name passed through
            // getBookNameNoQuotation before being kept.
            if (!StringUtil.isEmpty(bookInfo.bookName)) {
                bookInfo.bookName = PATH
                        .getBookNameNoQuotation(bookInfo.bookName);
                shelfItems.add(bookInfo);
            }
        }
        return shelfItems;
    }
}
