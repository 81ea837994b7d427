package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;

import app.book.LocalFileItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class DBAdapter extends DBBase
{
    /**
     * lastOrder and bookIdColumn start at -1.
     */
    private static int lastOrder = -1;
    private static int bookIdColumn = -1;
    private static DBAdapter instance;
    static public class ColumnDef
    {
        public String columnName;
        public String columnType;
        public ColumnDef(String name, String type)
        {
            columnName = name;
            columnType = type;
        }
    }

    synchronized public long insertBookMark(BookMark bookMark)
    {
        ContentValues values = new ContentValues();
        values.put("markbookid", bookMark.mBookID);
        values.put("marksummary", bookMark.mSummary);
        values.put("markposition", bookMark.mPositon);
        values.put("markpercent", bookMark.mPercent);
        values.put("markstyle", bookMark.mStyle);
        values.put("marktime", bookMark.mDate);
        // uniquecheck is the book id concatenated with the position string, e.g. id 12 and
        // position "34" give "1234". queryByUniQuecheckBookMarkExsit builds the same key.
        values.put("uniquecheck", bookMark.mBookID + bookMark.mPositon);
        return insert("marklist", null, values);
    }

    /**
     * 查询书签是否存在
     */
    public boolean queryByUniQuecheckBookMarkExsit(long bookID, String position)
    {
        // The cursor here is never closed.
        Cursor cur = query("marklist", null, "uniquecheck =?", new String[] { bookID + position }, null, null, null);
        boolean flag = cur.getCount() > 0;
        return flag;
    }

    public int updateBookMark(BookMark bookMark)
    {
        ContentValues values = new ContentValues();
        values.put("markbookid", bookMark.mBookID);
        values.put("marksummary", bookMark.mSummary);
        values.put("markposition", bookMark.mPositon);
        values.put("markpercent", bookMark.mPercent);
        values.put("markstyle", bookMark.mStyle);
        values.put("marktime", bookMark.mDate);
        return update("marklist", values, "id=" + bookMark.mID, null);
    }

    public boolean deleteBookMark(long id)
    {
        return delete("marklist", "id=" + id, null) > 0;
    }

    /**
     * Deletes the listed bookmarks with a single "id in (...)" statement. The trailing comma is
     * trimmed first; an empty list produces "id in ()".
     */
    public boolean deleteBookMarks(ArrayList<BookMark> list)
    {
        StringBuilder sb = new StringBuilder();
        Iterator<BookMark> it = list.iterator();
        while (it.hasNext())
        {
            BookMark bm = it.next();
            sb.append(bm.mID).append(",");
        }
        if (sb.length()>0)
        {
            sb.deleteCharAt(sb.length() - 1);
        }
        return delete("marklist", "id" + " in (" + sb.toString() + ")", null) > 0;
    }

    public boolean deleteBookMarkByBookId(long bookID)
    {
        return delete("marklist", "markbookid=" + bookID, null) > 0;
    }

    public boolean deleteBookMarkAll()
    {
        return delete("marklist", null, null) > 0;
    }

    public boolean deleteBookMark(long bookID, String position)
    {
        return delete("marklist", "markbookid=" + bookID + " and markposition = ?", new String[] { position }) > 0;
    }

    public Cursor queryBookMarks(long bookID)
    {
        return query("marklist", null, "markbookid=" + bookID, null, null, null, null);
    }

    public ArrayList<BookMark> queryBookMarksA(long bookID)
    {
        ArrayList<BookMark> array = new ArrayList<>();
        // Results are ordered newest first by marktime.
        Cursor cur = query("marklist", null, "markbookid=" + bookID, null, null, null, "marktime DESC");
        try
        {
            while (cur.moveToNext())
            {
                BookMark bm = new BookMark();
                bm.mID = cur.getLong(cur.getColumnIndex("id"));
                bm.mBookID = cur.getLong(cur.getColumnIndex("markbookid"));
                bm.mPositon = cur.getString(cur.getColumnIndex("markposition"));
                bm.mPercent = cur.getFloat(cur.getColumnIndex("markpercent"));
                bm.mSummary = cur.getString(cur.getColumnIndex("marksummary"));
                bm.mStyle = cur.getInt(cur.getColumnIndex("markstyle"));
                bm.mDate = cur.getLong(cur.getColumnIndex("marktime"));
                array.add(bm);
                // insert to the result
            }
            // The cursor is closed only on the normal path; if reading a row throws, it stays open
            // and the rows read so far are returned.
            if (cur != null)
            {
                cur.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return array;
    }

    public BookMark queryBookMarksByKeyId(long keyId)
    {
        Cursor cur = query("marklist", null, "id=" + keyId, null, null, null, null);
        BookMark bm = null;
        if (cur.moveToFirst())
        {
            bm = new BookMark();
            // The id is read with getInt, so ids outside the int range would be truncated.
            bm.mID = cur.getInt(cur.getColumnIndex("id"));
            bm.mBookID = cur.getLong(cur.getColumnIndex("markbookid"));
            bm.mPositon = cur.getString(cur.getColumnIndex("markposition"));
            bm.mPercent = cur.getFloat(cur.getColumnIndex("markpercent"));
            bm.mSummary = cur.getString(cur.getColumnIndex("marksummary"));
            bm.mStyle = cur.getInt(cur.getColumnIndex("markstyle"));
            bm.mDate = cur.getLong(cur.getColumnIndex("marktime"));
        }
        if (cur != null)
        {
            cur.close();
        }
        return bm;
    }

    synchronized public long insertBook(BookItem item)
    {
        long rowID = -1;
        // A null item or an empty file path returns -1 and writes nothing.
        if (item == null || TextUtils.isEmpty(item.mFile))
        {
            return rowID;
        }
        // 去掉书名的《》符号
        if (item.mName != null)
        {
            // Strips the 《》 title brackets so stored names do not include them.
            item.mName = item.mName.replace("《", "").replace("》", "");
        }

        ContentValues values = toContentValues(item);
        rowID = insert("booklist", null, values);
        if (rowID != -1)
        {
            if (item.mResourceType == 1)
            {
                insertMagazine(rowID, item.mResourceId, item.mResourceVersion, item.mResourceType, item.mResourceName);
                // Records the item's bookid under its resource id as the key, for magazine
                // resources only (mResourceType 1).
                SPHelper.getInstance().setInt(String.valueOf(item.mResourceId), item.mBookID);
            }

            // New books go just above the current top shelf order. If the top order is 100000000,
            // it is reset to 1000000 first, so the new order becomes 999999.
            int topOrder = queryFirstOrder();
            if (topOrder == 100000000)
                topOrder = 1000000;
            int shelfOrder = topOrder - 1;
            insertShelfItem(rowID, 1, shelfOrder, -1, "书架");
            // Office documents log an import event whose tag is taken from the type code (14 to
            // 22). Any other office type keeps the default tag "doc".
            if (LocalFileItem.isOfficeType(item.mType))
            {
                String tag = "doc";
                switch (item.mType)
                {
                    case 14:
                        tag = "DOC";
                        break;
                    case 15:
                        tag = "DOCX";
                        break;
                    case 16:
                        tag = "WPS";
                        break;
                    case 17:
                        tag = "XLS";
                        break;
                    case 18:
                        tag = "XLSX";
                        break;
                    case 19:
                        tag = "ET";
                        break;
                    case 20:
                        tag = "PPT";
                        break;
                    case 21:
                        tag = "PPTX";
                        break;
                    case 22:
                        tag = "DPS";
                        break;
                    default:
                        break;
                }

                BEvent.event("import_file", tag);
            }
        }
        // Asks for extra book info only when the book has a positive id, has no record yet and an
        // account session exists.
        if (item.mBookID > 0 && !hasBookIdExist(item.mBookID) && Account.getInstance().hasSession())
        {
            APP.getBooksExtraInfo(item.mBookID + "");
        }
        // Runs whether or not the insert succeeded; deleteStaleBooks does nothing unless rowID > 0
        // and mBookID > 0.
        deleteStaleBooks(rowID, item.mBookID);
        return rowID;
    }
    /**
     * After a book row has been written, finds other rows that share the same bookid and deletes
     * those whose path is not under the storage root. The row that was just written is excluded by
     * its id.
     */
    private void deleteStaleBooks(long itemRowID, int itemBookID){
        if(itemRowID > 0 && itemBookID > 0){
            HashMap<Long, String> paths = new HashMap<>();
            Cursor cur = query("booklist", new String[] {
                    "id", "bookid",
                    "class", "path"
            }, "bookid= " + itemBookID, null, null, null, null);
            while (cur.moveToNext())
            {
                long rowID = cur.getInt(cur.getColumnIndex("id"));
                String bookPath = cur.getString(cur.getColumnIndex("path"));
                paths.put(rowID, bookPath);
            }
            if (cur != null)
            {
                cur.close();
            }
            paths.remove(itemRowID);
            Collection<String> booksNeedDel = paths.values();
            //过期无用的书籍的删除
            for(String sqlPath : booksNeedDel){
                // Files under the storage root are kept, and only rows stored elsewhere are
                // removed.
                if(!sqlPath.startsWith(StorageUtil.getStorageRoot())){
                    deleteBook(sqlPath);
                }
            }
        }
    }
    /**
     * 按 bookId 或路径合并已有记录后插入或更新书籍
     */
    synchronized public long insertUpdateBook(BookItem item, int preBookId)
    {
        // rowID and rowID2 stay -1 when no matching row is found.
        long rowID = -1;
        long rowID2 = -1;
        if (item == null || TextUtils.isEmpty(item.mFile))
        {
            return rowID;
        }
        // preBookId 0 is turned into -1 so that "bookid = 0" cannot match rows that carry a zero
        // bookid.
        if (preBookId == 0)
        {
            preBookId = -1;
        }

        HashMap<Long, String> paths = new HashMap<>();
        // Matches rows by the current bookid, by the previous bookid, or by the same file path.
        // The path goes in as a bound argument; the two ids are concatenated into the SQL text.
        Cursor cur = query("booklist", new String[] {
                "id", "bookid",
                "class", "path"
        }, "bookid= " + item.mBookID + " or bookid =" + preBookId + " or path=?", new String[] { item.mFile }, null, null, null);
        String preClass = "";
        String newClass = "";
        while (cur.moveToNext())
        {
            long rowID_q = cur.getInt(cur.getColumnIndex("id"));
            long bookID_q = cur.getInt(cur.getColumnIndex("bookid"));
            String class_q = cur.getString(cur.getColumnIndex("class"));
            String bookPath = cur.getString(cur.getColumnIndex("path"));
            if (bookID_q == item.mBookID)
            {
                rowID = rowID_q;
                preClass = class_q;
            }
            else if (bookID_q == preBookId)
            {
                newClass = class_q;
                rowID2 = rowID_q;
            }
            paths.put(rowID_q, bookPath);
        }
        if (cur != null)
        {
            cur.close();
        }
        // Resolves which existing row the item lands on. rowID holds the row whose bookid equals
        // item.mBookID, rowID2 the row whose bookid equals preBookId. When both exist and differ,
        // the preBookId row is dropped and the item keeps the class of the mBookID row. When only
        // the preBookId row exists, it is reused and its class is carried over.
        if (rowID2 != -1 && rowID != -1)
        {
            if (rowID2 != rowID)
            {
                deleteBook(rowID2);
                item.mClass = preClass;
            }
        }
        else if (rowID2 != -1 && rowID == -1)
        {
            item.mClass = newClass;
            rowID = rowID2;
        }
        else if (rowID2 == -1 && rowID != -1)
        {
            item.mClass = preClass;
        }

        // 去除当前书籍
        paths.remove(rowID);
        Collection<String> booksNeedDel = paths.values();
        // 过期无用的书籍的删除
        for (String bookPath : booksNeedDel)
        {
            deleteBook(bookPath);
        }

        // No surviving row means a fresh insert, which also places the item on the shelf.
        // Otherwise the row is updated in place, keeping its stored cover path and id.
        if (rowID <= 0)
        { // 新增
            rowID = insertBook(item);
        }
        else
        { // 更新
            BookItem book = queryBook(rowID);
            item.mID = rowID;
            if (book != null)
            {
                item.mCoverPath = book.mCoverPath;
            }
            updateBook(item);
        }
        return rowID;
    }

    private ContentValues toContentValues(BookItem item)
    {
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", item.mIsUserDefCover);
        values.put("charset", item.mCharset);
        values.put("pinyin", item.getPinYin());
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        // Stores mReadPosition into readtotaltime, unlike updateBook, which writes mReadTotalTime.
        values.put("readtotaltime", item.mReadPosition);
        values.put("readsummary", item.mReadSumary);
        values.put("readzoom", item.mReadZoom);
        values.put("readoffsetx", item.mReadOffsetX);
        values.put("readoffsety", item.mReadOffsetY);
        values.put("author", item.mAuthor);
        values.put("bookid", item.mBookID);
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("downstatus", item.mDownStatus);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downurl", item.mDownUrl);
        values.put("shelfcandel", item.mIsDeleteable);
        values.put("shelfweight", item.mShelfOrderWeight);
        values.put("shelfhide", item.mShelfHide);
        values.put("newchapcount", item.mNewChapCount);
        values.put("autoorder", item.mAutoOrder);
        values.put("bookstatus", item.mBookOverStatus);
        values.put("ext_txt3",item.getPinYinALL());
        values.put("ext_txt2",item.mPicUrl);
        values.put("ext_int1", item.mBookSrc);
        return values;
    }

    public long localInsertBook(BookItem item, int listType)
    {
        long rowID = -1;
        if (item == null || TextUtils.isEmpty(item.mFile))
        {
            return rowID;
        }
        // The class name is truncated to 10 characters before it is stored and before it is used
        // to find or create a folder. This throws if mClass is null.
        if (item.mClass.length() > 10)
        {
            item.mClass = item.mClass.substring(0, 10);
        }
        // 去掉书名的《》符号
        if (item.mName != null)
        {
            item.mName = item.mName.replace("《", "").replace("》", "");
        }
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", item.mIsUserDefCover);
        values.put("charset", item.mCharset);
        values.put("pinyin", item.getPinYin());
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        values.put("readtotaltime", item.mReadPosition);
        values.put("readsummary", item.mReadSumary);
        values.put("readzoom", item.mReadZoom);
        values.put("readoffsetx", item.mReadOffsetX);
        values.put("readoffsety", item.mReadOffsetY);
        values.put("author", item.mAuthor);
        values.put("bookid", item.mBookID);
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("downstatus", item.mDownStatus);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downurl", item.mDownUrl);
        values.put("shelfcandel", item.mIsDeleteable);
        values.put("shelfweight", item.mShelfOrderWeight);
        values.put("shelfhide", item.mShelfHide);
        values.put("newchapcount", item.mNewChapCount);
        values.put("autoorder", item.mAutoOrder);
        values.put("bookstatus", item.mBookOverStatus);
        values.put("ext_txt3",item.getPinYinALL());
        values.put("ext_int1", item.mBookSrc);
        rowID = insert("booklist", null, values);
        if (rowID != -1)
        {
            if (item.mResourceType == 1)
            {
                insertMagazine(rowID, item.mResourceId, item.mResourceVersion, item.mResourceType, item.mResourceName);
            }
            // A book is placed into an existing folder just above that folder's first item. If the
            // folder does not exist, it is created at the top of the shelf and the book gets
            // in-folder order 1000000.
            if (queryIfExisClassNameFolder(item.mClass))
            {
                int fOrder = queryFirstInFolderOrder(item.mClass);
                int shelfOrderInFolder = fOrder - 1;
                insertShelfItem(rowID, listType, -1, shelfOrderInFolder, item.mClass);
            }
            else
            {
                int topOrder = queryFirstOrder();
                int tempShelfOrder = topOrder - 1;
                insertShelfItemFolder(item.mClass, tempShelfOrder);
                int shelfOrderInFolder = 1000000;
                insertShelfItem(rowID, listType, -1, shelfOrderInFolder, item.mClass);
            }
        }
        return rowID;
    }

    /**
     * 插入书籍并放在书架的指定位置
     */
    public long insertBookFirst(BookItem item, int orderFirst, int listType)
    {
        long rowID = -1;
        if (item == null || TextUtils.isEmpty(item.mFile))
        {
            return rowID;
        }
        // 去掉书名的《》符号
        if (item.mName != null)
        {
            item.mName = item.mName.replace("《", "").replace("》", "");
        }
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", item.mIsUserDefCover);
        values.put("charset", item.mCharset);
        values.put("pinyin", item.getPinYin());
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        values.put("readtotaltime", item.mReadPosition);
        values.put("readsummary", item.mReadSumary);
        values.put("readzoom", item.mReadZoom);
        values.put("readoffsetx", item.mReadOffsetX);
        values.put("readoffsety", item.mReadOffsetY);
        values.put("author", item.mAuthor);
        values.put("bookid", item.mBookID);
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("downstatus", item.mDownStatus);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downurl", item.mDownUrl);
        values.put("shelfcandel", item.mIsDeleteable);
        values.put("shelfweight", item.mShelfOrderWeight);
        values.put("shelfhide", item.mShelfHide);
        values.put("newchapcount", item.mNewChapCount);
        values.put("autoorder", item.mAutoOrder);
        values.put("bookstatus", item.mBookOverStatus);
        values.put("ext_txt3",item.getPinYinALL());
        values.put("ext_int1", item.mBookSrc);
        rowID = insert("booklist", null, values);
        if (rowID != -1)
        {
            if (item.mResourceType == 1)
            {
                insertMagazine(rowID, item.mResourceId, item.mResourceVersion, item.mResourceType, item.mResourceName);
            }
            insertShelfItem(rowID, listType, orderFirst, -1, "书架");
        }
        // Same stale-row cleanup as insertBook, run only when the insert succeeded and the bookid
        // is positive.
        deleteStaleBooks(rowID, item.mBookID);
        return rowID;
    }

    public int updateBook(BookItem item)
    {
        LOG.I("LOG", "UpdateBook:" + item.mDownStatus + " BookId:" + item.mBookID + " Path:" + item.mFile);
        int nCount = -1;
        // 去掉书名的《》符号
        if (item.mName != null)
        {
            item.mName = item.mName.replace("《", "").replace("》", "");
        }
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", item.mIsUserDefCover);
        values.put("charset", item.mCharset);
        values.put("pinyin", item.getPinYin());
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        values.put("readtotaltime", item.mReadTotalTime);
        values.put("readsummary", item.mReadSumary);
        values.put("readzoom", item.mReadZoom);
        values.put("readoffsetx", item.mReadOffsetX);
        values.put("readoffsety", item.mReadOffsetY);
        values.put("author", item.mAuthor);
        values.put("bookid", item.mBookID);
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("downstatus", item.mDownStatus);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downurl", item.mDownUrl);
        values.put("shelfcandel", item.mIsDeleteable);
        values.put("shelfweight", item.mShelfOrderWeight);
        values.put("shelfhide", item.mShelfHide);
        values.put("newchapcount", item.mNewChapCount);
        values.put("autoorder", item.mAutoOrder);
        values.put("bookstatus", item.mBookOverStatus);
        values.put("ext_txt3",item.getPinYinALL());
        values.put("ext_int1", item.mBookSrc);
        // Update failures are swallowed, and -1 is returned in that case.
        try
        {
            nCount = update("booklist", values, "id=" + item.mID, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Extra info is not requested for types 26 and 27.
        if (item.mBookID > 0 && !hasBookIdExist(item.mBookID) && Account.getInstance().hasSession() && item.mType != 26 && item.mType != 27)
        {
            APP.getBooksExtraInfo(item.mBookID + "");
        }
        return nCount;
    }

    /**
     * Moves a folder to the top by giving it an order one below the current top. It does nothing
     * if the folder is already at the top order.
     */
    public void pushFolderToFirstOrder(String className)
    {
        int fOrder = queryShelfOrderByClass(className);
        int topOrder = queryFirstOrder();
        if (fOrder != topOrder)
        {
            int shelfOrder = topOrder - 1;
            updateShelfOrderByClass(className, shelfOrder);
        }
    }

    /**
     * Lower order values sort first, so the item is moved to top order minus 1. Type 1 is a single
     * book on the shelf. Type 3 is a book inside a folder: the book moves to the head of its
     * folder, then the folder itself moves to the head of the shelf.
     */
    public void pushBookToFirstOrder(long shelfItemId)
    {
        String sql;
        Cursor cursor = null;
        int topOrder = queryFirstOrder();
        int shelfOrder;
        int shelfOrderInFolder;
        try
        {
            sql = "select * from shelfitem where shelfItemId = " + shelfItemId + " order by shelfItemOrder";
            // Only the first row is used, because the query is ordered by shelfItemOrder.
            cursor = getInstance().execRawQuery(sql);
            if (cursor != null && cursor.moveToNext())
            {
                int tempType = cursor.getInt(cursor.getColumnIndex("shelfItemType"));
                int tempOrderId = cursor.getInt(cursor.getColumnIndex("shelfItemOrder"));
                int tempOrderInFolder = cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder"));
                String tempClassId = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
                if (tempType == 1)
                { // 单本书籍
                    // 判断是否需要更新顺序
                    if (tempOrderId != topOrder)
                    {
                        // 更新
                        shelfOrder = topOrder - 1;
                        updateShelfOrderById(shelfItemId, shelfOrder);
                    }
                }
                else if (tempType == 3)
                { // 文件夹
                    int tempfOrder = queryFirstInFolderOrder(tempClassId);
                    int tempTopOrder = queryShelfOrderByClass(tempClassId);

                    if (tempfOrder != tempOrderInFolder)
                    {
                        // 更新
                        shelfOrderInFolder = tempfOrder - 1;
                        updateShelfOrderInFolder(shelfItemId, shelfOrderInFolder);
                    }

                    if (tempTopOrder != topOrder)
                    {
                        int shelfOrder2 = topOrder - 1;
                        updateShelfOrderByClass(tempClassId, shelfOrder2);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Util.close(cursor);
        }
    }
}
