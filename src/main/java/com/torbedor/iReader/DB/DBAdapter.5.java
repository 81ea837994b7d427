package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter extends DBBase {

    public static class ColumnDef {
        public String columnName;
        public String columnType;

        public ColumnDef(String n, String t) {
            columnName = n;
            columnType = t;
        }
    }

    static private DBAdapter ms_DbAdapter = null;
    //添加默认初始化---------------------------------------------------
    private static int lastOrder = -1;
    private static int bookIdColumn = -1;
    private DatabaseHelper mDatabaseHelper;

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public ArrayList<Integer> getAllExtraBookid() {
        Cursor cursor = null;
        try {
            cursor = query("extra", null, null, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            ArrayList<Integer> list = new ArrayList<Integer>();
            int bookIdIndex = cursor.getColumnIndex("bookid");
            // On an empty cursor moveToFirst leaves the position after the last row, so the loop
            // is skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getInt(bookIdIndex));
                cursor.moveToNext();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public boolean hasBookIdExist(int bookId) {
        Cursor cursor = null;
        try {
            // moveToNext is true only when a row exists, so that call alone answers whether the
            // row is present.
            cursor = query("extra", null, "bookid=" + bookId, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean deleteBookExtraInfoByBookId(int bookId) {
        try {
            // A bookId of zero or below is rejected without touching the table. The method returns
            // true only if at least one row was deleted.
            if (bookId > 0 && delete("extra", "bookid=" + bookId, null) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    public ArrayList<BookExtraInfo> getBookExtraInfos(String name, String publisher, String category) {
        ArrayList<BookExtraInfo> list = null;
        Cursor cursor = null;
        try {
            boolean isNameEmpty = StringUtil.isEmpty(name);
            boolean isPublisherEmpty = StringUtil.isEmpty(publisher);
            boolean isCategoryEmpty = StringUtil.isEmpty(category);
            // Builds the WHERE clause from whichever filters are non-empty; each " AND " is added
            // only when a later filter follows, so the clause never ends in a dangling AND. If all
            // three filters are empty the text ends in "WHERE ", which makes the query fail, so
            // the catch below returns null.
            String selection = "select * from extra WHERE "
                    + (isPublisherEmpty ? "" : "pubisher = '" + escapeSql(publisher) + "'" + ((isCategoryEmpty && isNameEmpty) ? "" : " AND "))
                    + (isCategoryEmpty ? "" : "categoryName = '" + escapeSql(category) + "'" + (isNameEmpty ? "" : " AND "))
                    + (isNameEmpty ? "" : ("(name like '%" + escapeSql(name) + "%' OR author like '%" + escapeSql(name) + "%' )"));
            cursor = execRawQuery(selection);
            if (cursor == null) {
                return null;
            }
            list = new ArrayList<BookExtraInfo>();
            int index1 = cursor.getColumnIndex("bookid");
            int index2 = cursor.getColumnIndex("name");
            int index3 = cursor.getColumnIndex("publisherId");
            int index4 = cursor.getColumnIndex("pubisher");
            int index5 = cursor.getColumnIndex("categoryId");
            int index6 = cursor.getColumnIndex("categoryName");
            int index7 = cursor.getColumnIndex("author");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                int i1 = cursor.getInt(index1);
                String s2 = cursor.getString(index2);
                int i3 = cursor.getInt(index3);
                String s4 = cursor.getString(index4);
                int i5 = cursor.getInt(index5);
                String s6 = cursor.getString(index6);
                String s7 = cursor.getString(index7);
                list.add(new BookExtraInfo(i1, s2, i3, s4, i5, s6, s7));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public String getBookExtraSortInfosByFuzzyKey(String key) {
        String result = null;
        Cursor cursor = null;
        try {
            boolean isNameEmpty = StringUtil.isEmpty(key);
            String selection = "select * from extra"
                    + (isNameEmpty ? "" : (" WHERE (name like '%" + escapeSql(key) + "%' OR author like '%" + escapeSql(key) + "%' )"));
            cursor = execRawQuery(selection);
            if (cursor == null) {
                return result;
            }
            StringBuilder publisherBuilder = new StringBuilder();
            StringBuilder categoryBuilder = new StringBuilder();
            int index1 = cursor.getColumnIndex("pubisher");
            int index2 = cursor.getColumnIndex("categoryName");
            cursor.moveToFirst();
            String s1 = null;
            String s2 = null;
            while (!cursor.isAfterLast()) {
                s1 = cursor.getString(index1);
                s2 = cursor.getString(index2);
                if (!StringUtil.isEmpty(s1)) {
                    // The comma is skipped on the last row, but a skipped empty value on the last
                    // row still leaves a trailing comma from the row before it.
                    if (cursor.isLast()) {
                        publisherBuilder.append(s1);
                    } else {
                        publisherBuilder.append(s1).append(",");
                    }
                }
                if (!StringUtil.isEmpty(s2)) {
                    if (cursor.isLast()) {
                        categoryBuilder.append(s2);
                    } else {
                        categoryBuilder.append(s2).append(",");
                    }
                }
                cursor.moveToNext();
            }
            // The result uses single-quoted keys and values, and the names are joined with commas
            // without escaping, so a name holding a quote or comma changes how the result reads.
            result = "{'publishers':'" + publisherBuilder.toString() + "','categorys':'" + categoryBuilder.toString() + "'}";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void updateOrinsertExtraTable(BookExtraInfo info) {
        try {
            BookItem book = queryBookID(info.bookId);
            // Extra info is stored only for books that are still on the shelf and present on disk
            // or downloaded as a cartoon. Otherwise the call does nothing.
            if (book != null && (FILE.isExist(book.mFile) || CartoonUtils.isBookDownloaded(book))) {
                ContentValues cv = new ContentValues();
                cv.put("bookid", info.bookId);
                cv.put("name", info.bookName);
                cv.put("publisherId", info.publisherId);
                cv.put("pubisher", info.publisher);
                cv.put("categoryId", info.categoryId);
                cv.put("categoryName", info.categoryName);
                cv.put("author", info.authorJson);
                // This is an upsert keyed on bookid. The update runs first and an insert follows
                // only when no row matched, so repeated calls never add a second row for the same
                // bookid.
                int i = update("extra", cv, "bookid =" + info.bookId, null);
                if (i <= 0) {
                    insert("extra", null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void batchExtraTable(List<BookExtraInfo> list) {
        if (list != null && list.size() > 0) {
            for (BookExtraInfo bookExtraInfo : list) {
                updateOrinsertExtraTable(bookExtraInfo);
            }
        }
    }

    public boolean tableIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            // Counts sqlite_master entries of type table with this name, so the result is true
            // only for tables, not views or indexes. The name is trimmed first.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + escapeSql(tableName.trim()) + "' ";
            cursor = execRawQuery(sql);
            if (cursor == null) {
                return result;
            }
            // count(*) always yields one row, so the value read from it decides the result.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public String getSQLCreateTxtUploadTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("txtupload").append(" (");
        builder.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("bookname").append(" varchar(300),");
        builder.append("username").append(" varchar(300)");
        builder.append(");");
        return builder.toString();
    }

    public boolean haveUploaded(String userName, String bookName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Any matching row means the (user, book) pair has already been recorded.
            String sql = "select * from txtupload WHERE bookname = '"
                    + escapeSql(bookName) + "' AND username = '" + escapeSql(userName) + "'";
            cursor = execRawQuery(sql);
            if (cursor == null) {
                return result;
            }
            result = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void insertTxtUploadTable(String userName, String bookName) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("bookname", bookName);
            cv.put("username", userName);
            insert("txtupload", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so writes through this adapter run one at a time. It returns false instead of
     * throwing when the statement fails.
     */
    @Override
    public synchronized boolean execSQL(String sql) {
        try {
            mDB.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public synchronized void execSQL(String sql, Object[] bindArgs) {
        try {
            mDB.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the query throws, so every caller must check for null before using the
     * cursor.
     */
    @Override
    public Cursor execRawQuery(String sql) {
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public void tryUpdateBookSortField() {
        String version = SPHelper.getInstance().getString("iReader_version", "");
        // Rewrites every booklist row through updateBook only when the stored version differs from
        // Device.APP_UPDATE_VERSION. Nothing in this method saves the new version, so the check
        // stays true until it is stored elsewhere.
        if (!version.equals(Device.APP_UPDATE_VERSION)) {
            Cursor cursor = query("booklist", null, null, null, null, null, null);
            // This loop assumes query returns a cursor; a null cursor throws here before the null
            // check below is reached.
            while (cursor.moveToNext()) {
                BookItem book = new BookItem("");
                fillBookItem(book, cursor);
                updateBook(book);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Cursor queryAllBooks(String selection, String order, String[] args) {
        return query("booklist", new String[]{"id AS _id", "name", "bookid", "path", "coverpath", "type",
                "coverusedef", "readposition", "readpercent"}, selection, args, null, null, order != null ? order : "readlasttime desc");
    }

    /**
     * Returns an empty list, never null, when the table is empty or the query fails.
     */
    public static ArrayList<BookItem> queryALLBook() {
        ArrayList<BookItem> books = new ArrayList<BookItem>();
        Cursor cursor = null;
        try {
            cursor = getInstance().execRawQuery("select * from booklist");
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    BookItem book = cursorToBookItem(cursor);
                    books.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return books;
    }

    /**
     * Expects a cursor over every booklist column. getColumnIndex returns -1 for a missing column,
     * and reading index -1 throws.
     */
    private static BookItem cursorToBookItem(Cursor cursor) {
        BookItem bookItem = new BookItem();
        bookItem.mID = cursor.getInt(cursor.getColumnIndex("id"));
        bookItem.mName = cursor.getString(cursor.getColumnIndex("name"));
        bookItem.mFile = cursor.getString(cursor.getColumnIndex("path"));
        bookItem.mType = cursor.getInt(cursor.getColumnIndex("type"));
        bookItem.mCoverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
        bookItem.mIsUserDefCover = cursor.getInt(cursor.getColumnIndex("coverusedef")) > 0 ? true : false;
        bookItem.mCharset = cursor.getString(cursor.getColumnIndex("charset"));
        bookItem.mPinYin = cursor.getString(cursor.getColumnIndex("pinyin"));
        bookItem.mReadPosition = cursor.getString(cursor.getColumnIndex("readposition"));
        bookItem.mReadPercent = cursor.getFloat(cursor.getColumnIndex("readpercent"));
        bookItem.mReadSumary = cursor.getString(cursor.getColumnIndex("readsummary"));
        bookItem.mReadTime = cursor.getLong(cursor.getColumnIndex("readlasttime"));
        bookItem.mReadTotalTime = cursor.getInt(cursor.getColumnIndex("readtotaltime"));
        bookItem.mReadZoom = cursor.getInt(cursor.getColumnIndex("readzoom"));
        bookItem.mReadOffsetX = cursor.getFloat(cursor.getColumnIndex("readoffsetx"));
        bookItem.mReadOffsetY = cursor.getFloat(cursor.getColumnIndex("readoffsety"));
        bookItem.mAuthor = cursor.getString(cursor.getColumnIndex("author"));
        bookItem.mISBN = cursor.getString(cursor.getColumnIndex("isbn"));
        bookItem.mBookID = cursor.getInt(cursor.getColumnIndex("bookid"));
        bookItem.mPublisher = cursor.getString(cursor.getColumnIndex("pubisher"));
        // The publishdate column is read into mDRMToken, and the ext_txt1 and ext_txt2 columns
        // below hold the upload and restore dates.
        bookItem.mDRMToken = cursor.getString(cursor.getColumnIndex("publishdate"));
        bookItem.mClass = cursor.getString(cursor.getColumnIndex("class"));
        bookItem.mTags = cursor.getString(cursor.getColumnIndex("tags"));
        bookItem.mDownStatus = cursor.getInt(cursor.getColumnIndex("downstatus"));
        bookItem.mDownTotalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
        bookItem.mDownUrl = cursor.getString(cursor.getColumnIndex("downurl"));
        bookItem.mIsDeleteable = cursor.getInt(cursor.getColumnIndex("shelfcandel")) > 0 ? true : false;
        bookItem.mShelfOrderWeight = cursor.getInt(cursor.getColumnIndex("shelfweight"));
        bookItem.mShelfHide = cursor.getInt(cursor.getColumnIndex("shelfhide")) > 0 ? true : false;
        bookItem.mNewChapCount = cursor.getInt(cursor.getColumnIndex("newchapcount"));
        bookItem.mAutoOrder = cursor.getInt(cursor.getColumnIndex("autoorder"));
        bookItem.mBookOverStatus = cursor.getInt(cursor.getColumnIndex("bookstatus"));
        bookItem.mLastUploadDate = cursor.getString(cursor.getColumnIndex("ext_txt1"));
        bookItem.mLastRestoreDate = cursor.getString(cursor.getColumnIndex("ext_txt2"));
        return bookItem;
    }

    public void updateHighLightTable() {
        try {
            // Keeps only the highest id per (bookid, positionstart, positionend), so duplicate
            // highlights collapse to the newest row before uniquecheck is filled in by the next
            // statement.
            execSQL("delete from highlight where id not in(select maxid from (select max(id) as maxid,bookid,positionstart,positionend from highlight group by bookid,positionstart,positionend) b)");
            // Fills uniquecheck by concatenating the three key columns, e.g. bookid 12, start "a",
            // end "b" gives "12ab". Only rows where it is still NULL are touched, so running this
            // again changes nothing already set.
            execSQL("update highlight set uniquecheck = bookid || positionstart || positionend ," + "style = " + System.currentTimeMillis() + " where uniquecheck is NULL");
        } catch (Exception e) {
        }
    }

    /**
     * Builds the CREATE statement from the column list. A null entry would be skipped, but a null
     * last entry would leave a trailing comma before ")".
     */
    public static String getSQLCreateShelfItem() {
        ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("shelfItemId", "integer "));
        columns.add(new ColumnDef("shelfItemType", "integer"));
        columns.add(new ColumnDef("shelfItemOrder", "integer"));
        columns.add(new ColumnDef("shelfItemOrderInFolder", "integer"));
        columns.add(new ColumnDef("shelfItemClass", "text"));
        // ext columns
        columns.add(new ColumnDef("item_ext_txt1", "text"));
        columns.add(new ColumnDef("item_ext_txt2", "text"));
        columns.add(new ColumnDef("item_ext_txt3", "text"));
        columns.add(new ColumnDef("item_ext_txt4", "text"));
        columns.add(new ColumnDef("item_ext_txt5", "text"));
        columns.add(new ColumnDef("item_ext_txt6", "text"));
        columns.add(new ColumnDef("item_ext_txt7", "text"));

        final String tableName = "shelfitem";
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists");
        builder.append(" ").append(tableName).append(" (");
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            ColumnDef columnDef = columns.get(i);
            if (columnDef != null) {
                builder.append(columnDef.columnName).append(" ").append(columnDef.columnType);
                if (i != size - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append(");");
        return builder.toString();
    }

    public Cursor queryShelfItemBooks(String shelfType, String order, String[] selectionArgs) {
        // Only shelfType is bound; order and selectionArgs are ignored.
        return rawQuery(QUERY_SHELFITEM_BOOKS, new String[]{shelfType});
    }

    public Cursor queryShelfFolderBooks(String selection, String[] selectionArgs) {
        return rawQuery(selection, selectionArgs);
    }

    public Cursor queryAllShelfFolder() {
        Cursor cursor = null;
        try {
            cursor = rawQuery("select  * from shelfitem where shelfItemType == 2", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor queryShelfAllBooks() {
        return rawQuery("select * from shelfitem where shelfItemType == 1"
                + " order by shelfItemOrder", null);
    }

    public Cursor queryShelfInFolderItemsByClass(String classId) {
        return rawQuery("select * from shelfitem where shelfItemClass== ?" + " and shelfItemType == 3", new String[]{classId});
    }

    /**
     * Joins booklist to shelfitem on id, keeping items of type 3 in this class that have a
     * positive bookid.
     */
    public String[] queryStoreBookIdsByClass(String classId) {
        String sql = "select bookid from booklist x,shelfitem"
                + " y where class== ?" + " and shelfItemType == 3" + " and x.id = y.shelfItemId" + " and "
                + "bookid > 0";
        Cursor storeBookCursor = rawQuery(sql, new String[]{classId});
        String[] storeBookIds = new String[0];
        // The array is sized from getCount, so each row fills one slot. The cursor is closed only
        // on this branch; when it has no rows it is not closed here.
        if (storeBookCursor != null && storeBookCursor.getCount() > 0) {
            try {
                storeBookIds = new String[storeBookCursor.getCount()];
                int index = 0;
                while (storeBookCursor.moveToNext()) {
                    storeBookIds[index] = String.valueOf(storeBookCursor.getInt(0));
                    index++;
                }
            } catch (Exception ex) {
            } finally {
                if (storeBookCursor != null) {
                    storeBookCursor.close();
                }
            }
        }
        return storeBookIds;
    }
}
