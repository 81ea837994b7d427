package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import app.bookshelf.sync.FreeLimitManager;
import com.torbedor.iReader.PDF.ui.BookmarkDbHelper;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import java.util.LinkedList;

public class DBAdapter extends DBBase {

    public static class ColumnDef {

        public String columnName;
        public String columnType;

        public ColumnDef(String columnName, String columnType) {
            this.columnName = columnName;
            this.columnType = columnType;
        }
    }

    private static DBAdapter instance = null;

    private static int lastOrder = -1;
    private static int bookIdColumn = -1;
    private static int cachedClassId = -1;
    
	/**
	 * Stores the item's full pinyin in ext_txt3, keyed by mID.
	 */
	public int updateBookQuanPin(BookItem item) {
		ContentValues values = new ContentValues();
		values.put("ext_txt3", item.getPinYinALL());
		return  update("booklist", values, "id=" + item.mID, null);
	}

    public void updateClass(String oldClass, String newClass) {
        String sql = "update booklist set class = ? where class = ?";
        execSQL(sql, new Object[] { newClass, oldClass });
    }

    /**
     * Deletes the booklist row, then its shelf item, magazine rows, extra info and free-limit
     * entry. Its class is cleared if that leaves the class unused. PDF bookmarks and drawings are
     * removed before the row delete is attempted.
     */
    public boolean deleteBook(long bookListId) {
        BookItem item = queryBook(bookListId);
        if (item != null) {
            deletePdfBook(item.mFile);
        }

        boolean ret = false;
        LinkedList<String> classes = new LinkedList<String>();

        // Dependent rows are cleaned up only when the booklist row was actually deleted.
        if (delete("booklist", "id=" + bookListId, null) > 0) {
            ret = true;
        } else
            ret = false;

        if (ret) {
            deleteShelfItemBookById(bookListId);
            deleteMagazineByLineId(bookListId);
            if (!TextUtils.isEmpty(item.mClass)) {
                classes.add(item.mClass);
                clearInvalidClass(classes);
            }
            deleteBookExtraInfoByBookId(item.mBookID);
            FreeLimitManager.getInstance().removeFreeLimit(String.valueOf(item.mBookID));
        }
        return ret;
    }

    /**
     * Reads the local id and class before deleting, because the row is gone afterwards. A failed
     * delete returns false and leaves the dependent tables untouched.
     */
    public boolean deleteBookByBookId(int bookId) {
        Cursor c = query("booklist", null, "bookid=" + bookId, null, null, null, null);
        boolean ret = false;
        long localId = -1;
        LinkedList<String> classes = new LinkedList<String>();
        if (c != null && c.moveToNext()) {
            localId = c.getInt(c.getColumnIndex("id"));
            String classname = c.getString(c.getColumnIndex("class"));
            if (!TextUtils.isEmpty(classname))
                classes.add(classname);
        }
        Util.close(c);
        try {
            if (delete("booklist", "bookid=" + bookId, null) > 0) {
                ret = true;
            } else
                ret = false;
        } catch (Exception e) {
            ret = false;
        }
        if (ret) {
            deleteShelfItemBookById(localId);
            deleteMagazineByLineId(localId);
            clearInvalidClass(classes);
            deleteBookExtraInfoByBookId(bookId);
            FreeLimitManager.getInstance().removeFreeLimit(String.valueOf(bookId));
        }
        return ret;
    }

    /**
     * Removes the book from the in-memory shelf and deletes the row by path. PDF data for the path
     * is removed whether or not a row matched.
     */
    public boolean deleteBook(String path) {
        boolean retVal = false;

        Cursor c = query("booklist", null, "path =?", new String[]{
                path
        }, null, null, null);
        long localId = -1;
        int bookId = 0;
        LinkedList<String> classes = new LinkedList<String>();
        try {
            if (c != null && c.moveToNext()) {
                localId = c.getInt(c.getColumnIndex("id"));
                bookId = c.getInt(c.getColumnIndex("bookid"));
                BookShelfManager.getInstance().removeBookById(localId);
                String classname = c.getString(c.getColumnIndex("class"));
                if (!TextUtils.isEmpty(classname))
                    classes.add(classname);
            }
        } catch (Exception e) {
        } finally {
            Util.close(c);
        }

        // The path is bound as an argument rather than concatenated, so quotes in file names
        // cannot break the statement.
        retVal = delete("booklist",
                "path =?",
                new String[]{
                        path
                }) > 0;
        deletePdfBook(path);
        if (retVal) {
            deleteShelfItemBookById(localId);
            deleteMagazineByLineId(localId);
            clearInvalidClass(classes);
            deleteBookExtraInfoByBookId(bookId);
            FreeLimitManager.getInstance().removeFreeLimit(String.valueOf(bookId));
        }
        return retVal;
    }

    /**
     * Only paths ending in .pdf, compared case-insensitively, have bookmark and drawing data to
     * remove. Null or empty paths are ignored.
     */
    public static void deletePdfBook(String path) {
        if (!TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".pdf")) {
            BookmarkDbHelper.getInstance().deleteByFileIdentity(path);
            BookmarkDbHelper.getInstance().deleteDrawingsAsync(path);
        }
    }
    /**
     * Type 2 rows are folders. Their order is applied through the class key to every item in that
     * folder, while any other row is updated by its id.
     */
    private void updateShelfOrder(int type, long itemId, String keyId, int order) {
        if (2 == type) // 书架顺序被压缩  重新更新书架目录下图书的书架顺序
            updateShelfOrderByClass(keyId, order);
        else
            updateShelfOrderById(itemId, order);
    }
    /**
     * Removes shelf rows whose book is gone, keeps shelf orders strictly increasing and pins the
     * type-13 cover entry last. Returns false when either table is empty, on any exception, or
     * when the cover row cannot be resolved.
     */
    public boolean checkBookShelfTable() {
        Cursor c = null;
        try {
            String sql = null;
            // 查出书架表中的所有项，按书架顺序排序
            sql = "select * from shelfitem order by shelfItemOrder";

            c = rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                long[] longArray = new long[c.getCount()];
                int[] shelfItemOrders = new int[c.getCount()];
                int[] shelfItemOrdersInFolder = new int[c.getCount()];
                String[] strArray = new String[longArray.length];
                int[] intArray = new int[longArray.length];
                int i = 0;
                while (c.moveToNext()) {
                    longArray[i] = c.getLong(c.getColumnIndex("shelfItemId"));
                    shelfItemOrders[i] = c.getInt(c.getColumnIndex("shelfItemOrder"));
                    shelfItemOrdersInFolder[i] = c.getInt(c.getColumnIndex("shelfItemOrderInFolder"));
                    strArray[i] = c.getString(c.getColumnIndex("shelfItemClass"));
                    intArray[i] = c.getInt(c.getColumnIndex("shelfItemType"));
                    i++;
                }
                Util.close(c);
                c = null;
                // 去bookList表中查出所有的bookListId
                LinkedList<Long> allList = new LinkedList<Long>();
                String bookListSql = "select id from booklist";
                c = rawQuery(bookListSql, null);
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext())
                        allList.add((long) c.getInt(0));
                } else
                    return false;
                Util.close(c);
                // Start one below the smallest stored shelf order. If that leaves 10000 or less,
                // there is no headroom below existing values, so every kept item is renumbered
                // upward from 1000000 instead.
                i = queryFirstOrder() - 1;
                boolean isNeedReorder = false;
                if (i <= 10000) {
                    isNeedReorder = true;
                    i = 1000000;
                }
                String delIds = "";
                for (int j = 0; j < longArray.length - 1; j++) {
                    // 如果该item的bookListId在bookList表中找不到，即这本书已经不在bookList表中
                    // 则将这条信息收集起来， 针对这些未找到的bookListId删除掉
                    if (longArray[j] != -1 && !allList.contains(longArray[j]))
                        delIds += longArray[j] + ",";
                        // 如果该item对应的bookListId在bookList表中能找到 ，则判断它的术架顺序是否不为空
                    else if (shelfItemOrders[j] == -1) {
                    }
                    // 如果书架顺序不为空，
                    else {
                        // In renumber mode, each kept item gets the next consecutive order
                        // starting at 1000000. A row is written only when its stored value
                        // differs, so rows that already match cost no update.
                        if (isNeedReorder) {
                            if (shelfItemOrders[j] != i) {
                                updateShelfOrder(intArray[j], longArray[j], strArray[j], i);
                            }
                            ++i;
                        } else {
                            // 检查数据库中原本的书架顺序时递增的
                            if (shelfItemOrders[j] <= i) {
                                ++i;
                                updateShelfOrder(intArray[j], longArray[j], strArray[j], i);
                            } else {
                                // 当发现书架顺序不连续时，将循环顺序置为目前item，对比方便后面的item
                                i = shelfItemOrders[j];
                            }
                        }

                    }
                }
                // 删除所有书架中不在bookList表的item项
                if (delIds.length() > 0) {
                    String delOrphanSql = "delete from shelfitem where shelfItemId in ("
                            + delIds.substring(0, delIds.length() - 1) + ")";
                    getInstance().execSQL(delOrphanSql);
                }
                // Empty folders are dropped, and items inside the remaining folders are
                // renumbered, only after orphan rows are deleted. Otherwise a folder holding only
                // orphans would still look non-empty.
                removeEmptyClasses();
                // The check uses the row with the highest shelf order. If it is already the type-5
                // entry at order 100000000 with the shelf-class literal, the cover row is in place
                // and nothing more is written.
                if (intArray[intArray.length - 1] == 5
                        && shelfItemOrders[shelfItemOrders.length - 1] == 100000000
                        && "\u4e66\u67b6".equals(strArray[strArray.length - 1])) {
                    return true;
                }
                String bookShelfSql = "select id from booklist where type == 13";
                long shelfCoverId = -1;
                c = rawQuery(bookShelfSql, null);
                // The cover row is rewritten only when exactly one booklist row has type 13. Zero
                // or several such rows make the check return false.
                if (c != null && c.getCount() == 1) {
                    while (c.moveToNext())
                        shelfCoverId = c.getInt(0);
                } else
                    return false;
                Util.close(c);

                if (shelfCoverId > 0)
                    updateShelfItemAll(shelfCoverId, "\u4e66\u67b6", -1, 100000000, 5);
                return true;
            } else {
                return false;
            }

        } catch (Exception e1) {
        } finally {
            Util.close(c);
        }
        return false;
    }

    /**
     * Deletes folder rows (type 2) whose class no longer has any items, and renumbers in-folder
     * order for the folders that remain.
     */
    private void removeEmptyClasses(){
        LinkedList<String> allClassfy = queryAllClassfy();
        if (allClassfy != null && !allClassfy.isEmpty()) {
            String delIds = "";
            Cursor query = null;
            for (String classfy : allClassfy) {
				query =  queryItemsByClassOrderByInFolderOrder(classfy);
				if (null == query || query.getCount() == 0) {
				    // 单引号转义，防止分类名破坏SQL语句
				    delIds += "\'"+String.valueOf(classfy).replace("'", "''")+"\',";
				}else{
				    reorderFolderItems(query);
				}
				Util.close(query);
            }
            if (delIds.length() > 0) {
                String delOrphanSql = "delete from shelfitem where shelfItemType == 2 and shelfItemClass in ("
                        + delIds.substring(0, delIds.length() - 1) + ")";
                getInstance().execSQL(delOrphanSql);
            }

        }
    }

    /**
     * Applies the same ordering rule as the shelf check, but to shelfItemOrderInFolder of one
     * folder's items. The cursor must be unread and non-empty, since element 0 is read unguarded.
     */
    private void reorderFolderItems(Cursor c){
		long[] longArray = new long[c.getCount()];
		int[] foldOrders = new int[longArray.length];
		int i = 0;
		while (c.moveToNext()) {
		    longArray[i] = c.getLong(c.getColumnIndex("shelfItemId"));
		    foldOrders[i] = c.getInt(c.getColumnIndex("shelfItemOrderInFolder"));
		    i++;
		}
		// With a smallest in-folder order of 5000, i becomes 4999, which is at or below 10000, so
		// items are renumbered 1000000, 1000001 and so on.
		i = foldOrders[0] - 1;
		boolean isNeedReorder = false;
		if (i <= 10000) {
		    isNeedReorder = true;
		    i = 1000000;
		}
		for (int j = 0; j < longArray.length; j++) {
		    if (foldOrders[j] == -1) {
		    } else {
		        if (isNeedReorder) {
		            if (foldOrders[j] != i)
		                updateShelfOrderInFolderById(longArray[j], i);
		            ++i;
		        } else {
		            if (foldOrders[j] <= i) {
		                ++i;
		                updateShelfOrderInFolderById(longArray[j], i);
		            } else
		                i = foldOrders[j];
		        }

		    }
		}
    }

    /**
     * Maps one booklist row onto the item. The publishdate column is read into mDRMToken, and
     * ext_txt3 holds the full pinyin written by updateBookQuanPin.
     */
    private void fillBookItem(BookItem item, Cursor c) {
        item.mID = c.getInt(c.getColumnIndex("id"));
        item.mName = c.getString(c.getColumnIndex("name"));
        item.mFile = c.getString(c.getColumnIndex("path"));
        item.mType = c.getInt(c.getColumnIndex("type"));
        item.mCoverPath = c.getString(c.getColumnIndex("coverpath"));
        item.mIsUserDefCover = c.getInt(c.getColumnIndex("coverusedef")) > 0;
        item.mCharset = c.getString(c.getColumnIndex("charset"));
        item.mPinYin = c.getString(c.getColumnIndex("pinyin"));
        item.mReadPosition = c.getString(c.getColumnIndex("readposition"));
        item.mReadPercent = c.getFloat(c.getColumnIndex("readpercent"));
        item.mReadSumary = c.getString(c.getColumnIndex("readsummary"));
        item.mReadTime = c.getLong(c.getColumnIndex("readlasttime"));
        item.mReadTotalTime = c.getInt(c.getColumnIndex("readtotaltime"));
        item.mReadZoom = c.getInt(c.getColumnIndex("readzoom"));
        item.mReadOffsetX = c.getFloat(c.getColumnIndex("readoffsetx"));
        item.mReadOffsetY = c.getFloat(c.getColumnIndex("readoffsety"));
        item.mAuthor = c.getString(c.getColumnIndex("author"));
        item.mISBN = c.getString(c.getColumnIndex("isbn"));
        item.mBookID = c.getInt(c.getColumnIndex("bookid"));
        item.mPublisher = c.getString(c.getColumnIndex("pubisher"));
        item.mDRMToken = c.getString(c.getColumnIndex("publishdate"));
        item.mClass = c.getString(c.getColumnIndex("class"));
        item.mTags = c.getString(c.getColumnIndex("tags"));
        item.mDownStatus = c.getInt(c.getColumnIndex("downstatus"));
        item.mDownTotalSize = c.getInt(c.getColumnIndex("downtotalsize"));
        item.mDownUrl = c.getString(c.getColumnIndex("downurl"));
        item.mIsDeleteable = c.getInt(c.getColumnIndex("shelfcandel")) > 0;
        item.mShelfOrderWeight = c.getInt(c.getColumnIndex("shelfweight"));
        item.mShelfHide = c.getInt(c.getColumnIndex("shelfhide")) <= 0 ? false : true;
        item.mNewChapCount = c.getInt(c.getColumnIndex("newchapcount"));
        item.mAutoOrder = c.getInt(c.getColumnIndex("autoorder"));
        item.mBookOverStatus = c.getInt(c.getColumnIndex("bookstatus"));
        item.mPinYinAll = c.getString(c.getColumnIndex("ext_txt3"));

        item.mBookSrc = c.getInt(c.getColumnIndex("ext_int1"));
        item.mPicUrl = c.getString(c.getColumnIndex("ext_txt2"));

    }

    /**
     * Every lookup first purges booklist rows with a null path. Callers therefore never receive an
     * item whose file is null. A missing row or a query error yields null.
     */
    public BookItem queryBook(long id) {
        BookItem item = null;
        Cursor c = null;

        getInstance().execSQL("delete from booklist where path is null");
        try {
            c = query("booklist", null, "id=" + id, null, null, null, null);
            if (c.moveToFirst()) {
                item = new BookItem("");
                fillBookItem(item, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

    public BookItem queryBook(String file) {
        BookItem item = null;
        Cursor c = null;

        getInstance().execSQL("delete from booklist where path is null");
        try {
            c = query("booklist", null, "path=?", new String[]{
                    file
            }, null, null, null);

            if (c.moveToFirst()) {
                item = new BookItem("");
                fillBookItem(item, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

    public BookItem queryBook(String file, String id) {
        BookItem item = null;
        Cursor c = null;

        getInstance().execSQL("delete from booklist where path is null");
        try {
            String[] args = new String[] {file, id};


            // Matches on either the path or the book id. When both match different rows, the first
            // row returned is used.
            c = query("booklist", null, "path=? or bookid=?", args, null, null, null);


            if (c.moveToFirst()) {
                item = new BookItem("");
                fillBookItem(item, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return item;
    }
    /**
     * Finds another copy of the same book stored under a different path. A zero id or empty path
     * returns null without querying.
     */
    public BookItem queryBookIDWithoutPath(int bookId, String bookPath) {
        if (bookId == 0 || TextUtils.isEmpty(bookPath))
            return null;
        BookItem item = null;
        Cursor c = null;

        getInstance().execSQL("delete from booklist where path is null");
        try {
            c = query("booklist", null,
                    "bookid=" + bookId +
                    " and path!=?",
                    new String[]{ bookPath }, null, null, null);

            if (c.moveToFirst()) {
                item = new BookItem("");
                fillBookItem(item, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

    /**
     * 根据bookid查询本地book
     */
    @Deprecated
    public BookItem queryBookID(int bookid) {
        BookItem item = null;
        Cursor c = null;
        getInstance().execSQL("delete from booklist where path is null");
        try {
            c = query("booklist", null,
                    "bookid=" + bookid,
                    null, null, null, null);
            if (c.moveToFirst()) {
                item = new BookItem("");
                fillBookItem(item, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

    /**
     * 根据bookid、booktype查询本地book
     */
    public BookItem queryBookID(int bookid, int bookType) {
        BookItem item = null;
        Cursor c = null;

        getInstance().execSQL("delete from booklist where path is null");
        try {
            c = query("booklist", null,
                    "bookid=" + bookid + " and type=" + bookType,
                    null, null, null, null);
            if (c.moveToFirst()) {
                item = new BookItem("");
                fillBookItem(item, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return item;
    }

}
