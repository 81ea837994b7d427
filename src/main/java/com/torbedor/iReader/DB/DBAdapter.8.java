package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.bookshelf.sync.CloudSyncManager;
import com.torbedor.iReader.cartoon.CartoonOpenType;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DBAdapter extends DBBase {

    public static class ColumnDef {
        public String columnName;
        public String columnType;

        public ColumnDef(String sName, String sType) {
            columnName = sName;
            columnType = sType;
        }
    }

    private static int lastOrder = -1;

    private static int bookIdColumn = -1;

    private static int cachedClassId = -1;

    private IreaderDbHelper dbHelper;

    /**
     * 比较2本书的上架顺序
     *
     * @return 返回shelfItemOrder较大的那本书的path
     */
    public String compareOrderByBookId(String bookId1, String bookId2) {
        String path = null;
        // The path column is compared against the two ids, so a book's path must hold its id. A
        // null is returned if neither matches or the query fails.
        String sql = "select path from booklist,shelfitem where id=shelfItemId and path in (?,?) order by shelfItemOrder desc limit 1";
        Cursor c = null;
        try {
            c = rawQuery(sql, new String[]{String.valueOf(bookId1), String.valueOf(bookId2)});
            if (c.moveToFirst()) {
                path = c.getString(c.getColumnIndex("path"));
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(c);
        }
        return path;
    }

    /** 添加杂志 */
    public void addOtherMagazine() {
        Cursor cursorMagazine = null;
        String sql = "select book_list_id from book_ext b left join shelfitem a on a.shelfItemId=b.book_list_id where a.shelfItemId is null";
        try {
            cursorMagazine = rawQuery(sql, null);
            // If no book_ext row lacks a shelfitem, the method returns here; the finally block
            // still closes the cursor.
            if (cursorMagazine.getCount() == 0) { // 没有找到就不做操作了
                return;
            }
        } catch (Throwable ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cursorMagazine);
            cursorMagazine = null;
        }
        // Each shelf row joined to book_ext is a magazine already on the shelf, visited highest
        // order first; its unshelved issues with the same resource_id are placed right after it.
        sql = "select * from shelfitem,book_ext where shelfItemId=book_list_id order by shelfItemOrder desc";
        Cursor cursor = null;
        try {
            // 获取书架上的杂志刊号
            cursor = rawQuery(sql, null);
            while (cursor.moveToNext()) {
                sql = "select book_list_id from book_ext b left join shelfitem a on a.shelfItemId=b.book_list_id where a.shelfItemId is null and b.resource_id="
                        + cursor.getInt(cursor.getColumnIndex("resource_id"));
                cursorMagazine = null;
                try {
                    // 判断是否杂志有更新
                    cursorMagazine = rawQuery(sql, null);
                    if (cursorMagazine.getCount() > 0) {
                        String shelfItemClass = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
                        // 排列刊号更新的杂志
                        int order = 0, orderInFolder = 0;
                        // For a shelf-level item, all later shelfItemOrder values are shifted up
                        // by the number of new issues, which opens a gap just after this item;
                        // 100000000 serves as the open upper bound.
                        if (isFolderTypeBookShelf(shelfItemClass)) {
                            // Example: order 5 and 2 new issues; items at 6 and above move up by
                            // 2, and the issues take 6 and 7.
                            updateShelfOrderPlusNFromTo(
                                    cursor.getInt(cursor.getColumnIndex("shelfItemOrder")) + 1,
                                    100000000, cursorMagazine.getCount());
                            order = cursor.getInt(cursor.getColumnIndex("shelfItemOrder"));
                        } else {
                            // Inside a folder, only items of the same shelfItemClass are shifted,
                            // using shelfItemOrderInFolder in place of the shelf order.
                            updateShelfOrderInFolderPlusNFromTo(
                                    cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder")) + 1,
                                    100000000, shelfItemClass,
                                    cursorMagazine.getCount());
                            orderInFolder = cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder"));
                        }
                        // Starts at 1 so the first new issue lands right after the existing
                        // magazine and never takes its own position.
                        int incrementCounter = 1;
                        while (cursorMagazine.moveToNext()) {
                            long book_id = cursorMagazine.getLong(cursorMagazine.getColumnIndex("book_list_id"));
                            if (isFolderTypeBookShelf(shelfItemClass)) {
                                // Shelf items get type 1 with no folder order (-1), and folder
                                // items get type 3 with no shelf order; each uses the gap opened
                                // above.
                                insertShelfItem(book_id, 1, order + incrementCounter, -1, shelfItemClass);
                            } else {
                                insertShelfItem(book_id, 3, -1, orderInFolder + incrementCounter, shelfItemClass);
                            }
                            updateBookClass(book_id, shelfItemClass);
                            incrementCounter++;
                        }
                    }
                } catch (Throwable ex) {
                    LOG.E("SQL", ex.getMessage());
                } finally {
                    Util.close(cursorMagazine);
                    cursorMagazine = null;
                }
            }
        } catch (Throwable ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cursor);
        }
    }

    public void updateShelfOrderPlusNFromTo(int fromIndex, int endIndex, int N) {
        // N is concatenated into the SQL, and only the range bounds are bound as arguments; the
        // range includes fromIndex and excludes endIndex.
        execSQL("update shelfitem set shelfItemOrder = shelfItemOrder + " + N + " " + "where shelfItemOrder >= ? and shelfItemOrder < ? ",
                new Object[]{fromIndex, endIndex});
    }

    public void updateShelfOrderInFolderPlusNFromTo(int fromIndex, int endIndex, String shelfClass, int N) {
        execSQL("update shelfitem set shelfItemOrderInFolder = shelfItemOrderInFolder + " + N + " "
                + "where shelfItemOrderInFolder >= ? and shelfItemOrderInFolder < ?  and shelfItemClass == ?", new Object[]{fromIndex, endIndex, shelfClass});
    }

    public void createTB(String sql) {
        execSQL(sql);
    }

    /** 生成签到表的建表语句 */
    public static String getSQLCreateSign() {
        List<ColumnDef> listColumn = new ArrayList<>();
        listColumn.add(new ColumnDef("id", "integer primary key autoincrement "));
        listColumn.add(new ColumnDef("userid", "text"));
        listColumn.add(new ColumnDef("signdate", "text"));
        listColumn.add(new ColumnDef("signurl", "text"));
        listColumn.add(new ColumnDef("accumulate_times", "integer"));
        listColumn.add(new ColumnDef("consec_times", "integer"));
        listColumn.add(new ColumnDef("resignable_times", "integer"));
        listColumn.add(new ColumnDef("current_ts", "integer"));
        listColumn.add(new ColumnDef("expired", "text"));
        listColumn.add(new ColumnDef("text", "text"));
        listColumn.add(new ColumnDef("today_gift", "integer"));
        listColumn.add(new ColumnDef("is_signed", "integer"));
        listColumn.add(new ColumnDef("ext1", "text"));
        listColumn.add(new ColumnDef("ext2", "text"));
        StringBuilder cmdSbr = new StringBuilder();
        cmdSbr.append("create table if not exists ");
        cmdSbr.append("sign");
        cmdSbr.append(" (");
        int nSize = listColumn.size();
        // A comma is added after every column but the last, so the list must contain no null
        // entries; a skipped null in the last slot would leave a trailing comma.
        for (int i = 0; i < nSize; ++i) {
            ColumnDef column = (ColumnDef) listColumn.get(i);
            if (null == column) {
                continue;
            }
            cmdSbr.append(column.columnName);
            cmdSbr.append(" ");
            cmdSbr.append(column.columnType);
            if (i != nSize - 1) {
                cmdSbr.append(",");
            }
        }
        cmdSbr.append(");");
        return cmdSbr.toString();
    }

    public void createOpenModeTB() {
        execSQL(getSQLCreateOpenMode());
    }

    public static String getSQLCreateOpenMode() {
        List<ColumnDef> listColumn = new ArrayList<>();
        listColumn.add(new ColumnDef("id", "integer primary key autoincrement "));
        listColumn.add(new ColumnDef("bookId", "integer"));
        listColumn.add(new ColumnDef("initialOpenType", "integer"));
        listColumn.add(new ColumnDef("customOpenType", "integer"));
        listColumn.add(new ColumnDef("readType", "integer"));
        listColumn.add(new ColumnDef("screenMode", "integer"));
        StringBuilder sbr = new StringBuilder();
        sbr.append("create table if not exists ");
        sbr.append("openmode");
        sbr.append(" (");
        int nSize = listColumn.size();
        for (int i = 0; i < nSize; ++i) {
            ColumnDef column = (ColumnDef) listColumn.get(i);
            if (null == column) {
                continue;
            }
            sbr.append(column.columnName);
            sbr.append(" ");
            sbr.append(column.columnType);
            if (i != nSize - 1) {
                sbr.append(",");
            }
        }
        sbr.append(");");
        return sbr.toString();
    }

    /**
     * 查询数据库中是否存在表
     *
     * @param sTBName 表名
     * @return 存在返回true，否则返回false
     */
    @Override
    public boolean isTBExist(String sTBName) {
        int count = -1;
        String sTBType = "table";
        Cursor c = null;
        try {
            c = rawQuery("select count(*) from sqlite_master where type == ? and name == ?", new String[]{sTBType, sTBName});
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(c);
        }
        // Returns false both when the table is absent and when the query fails, because count
        // stays -1.
        return count > 0;
    }

    /**
     * 更新SignData到数据库
     */
    public void insertSignData(SignData signData) {
        if (null != signData) {
            ContentValues values = new ContentValues();
            values.put("userid", signData.userId);
            values.put("signdate", signData.formatDate);
            values.put("signurl", signData.url);
            values.put("accumulate_times", signData.accumulateTimes);
            values.put("consec_times", signData.consecTimes);
            values.put("resignable_times", signData.resignableTimes);
            values.put("current_ts", signData.currentTs);
            values.put("expired", signData.expired);
            values.put("text", signData.textJson);
            values.put("today_gift", signData.todayGift);
            // is_signed is stored inverted: true is written as 0 and false as 1, and querySignData
            // reads 0 back as true, so both sides must change together.
            values.put("is_signed", signData.isSigned ? 0 : 1);
            try {
                // Deleting by userid before inserting keeps at most one sign row per user,
                // whatever the date, so a later day replaces the earlier one.
                delete("sign", "userid=?", new String[]{signData.userId});
                insert("sign", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据userid+signDate获取用户的该日签到信息
     *
     * @return SignData
     */
    public SignData querySignData(String userId, String formatDate) {
        SignData signData = null;
        Cursor c = null;
        try {
            c = query("sign", null, "userid=? and signdate=?", new String[]{userId, formatDate}, null, null, null);
            if (c.moveToFirst()) {
                // 用户id
                signData = new SignData();
                signData.userId = c.getString(c.getColumnIndex("userid"));
                signData.formatDate = c.getString(c.getColumnIndex("signdate"));
                signData.url = c.getString(c.getColumnIndex("signurl"));
                signData.accumulateTimes = c.getInt(c.getColumnIndex("accumulate_times"));
                signData.consecTimes = c.getInt(c.getColumnIndex("consec_times"));
                signData.resignableTimes = c.getInt(c.getColumnIndex("resignable_times"));
                signData.currentTs = c.getLong(c.getColumnIndex("current_ts"));
                // expired is declared as a text column but read back with getInt, so the stored
                // value must hold a number.
                signData.expired = c.getInt(c.getColumnIndex("expired"));
                signData.todayGift = c.getInt(c.getColumnIndex("today_gift"));
                // Matches the inverted encoding in insertSignData, where a signed day is stored as
                // 0.
                signData.isSigned = 0 == c.getInt(c.getColumnIndex("is_signed"));
                // 文案列表
                String jsonTxt = c.getString(c.getColumnIndex("text"));
                if (!TextUtils.isEmpty(jsonTxt)) {
                    JSONArray jsonArrayText = new JSONArray(jsonTxt);
                    signData.texts = new String[jsonArrayText.length()];
                    for (int i = 0; i < jsonArrayText.length(); i++) {
                        // The cast requires every element of the stored array to be a string; any
                        // other element type throws, the exception is caught below and null is
                        // returned.
                        signData.texts[i] = (String) jsonArrayText.get(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return signData;
    }

    /**
     * 清空签到数据库
     */
    public void clearSignData() {
        try {
            delete("sign", null, null);
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }

    public void insertOpenModeAC(CartoonOpenType entity) {
        try {
            // Only one row is kept per bookId and screenMode: the old row is deleted and then
            // replaced.
            delete("openmode",
                    "bookId= ? and screenMode = ?",
                    new String[]{"" + entity.bookId,
                            "" + entity.openType});
            ContentValues values = new ContentValues();
            values.put("bookId", entity.bookId);
            values.put("initialOpenType", entity.direction);
            values.put("customOpenType", entity.scale);
            values.put("readType", entity.orientation);
            values.put("screenMode", entity.openType);
            insert("openmode", null, values);
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }

    public void clearOpenModeAC() {
        try {
            delete("openmode", null, null);
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }

    public void deleteOpenType(String BookId) {
        try {
            // Deletes the book's rows for every screenMode at once.
            delete("openmode", "bookId=?", new String[]{BookId});
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }

    public CartoonOpenType queryCartoonOpenType(String bookId, boolean isLand) {
        CartoonOpenType entity = null;
        StringBuilder sbr = new StringBuilder();
        sbr.append("select * from ");
        sbr.append("openmode");
        sbr.append(" where ");
        sbr.append("bookId");
        sbr.append(" = ");
        sbr.append("?");
        sbr.append(" and ");
        sbr.append("screenMode");
        sbr.append(" = ");
        // Landscape is looked up with screenMode 1 and portrait with 2, given as quoted literals;
        // this relies on insertOpenModeAC storing the same values in openType.
        sbr.append(isLand ? "'1'" : "'2'");
        Cursor c = null;
        try {
            c = rawQuery(sbr.toString(), new String[]{String.valueOf(bookId)});
            if (c.moveToFirst()) {
                entity = new CartoonOpenType();
                entity.bookId = c.getString(c.getColumnIndex("bookId"));
                entity.direction = c.getInt(c.getColumnIndex("initialOpenType"));
                entity.scale = c.getInt(c.getColumnIndex("customOpenType"));
                entity.orientation = c.getInt(c.getColumnIndex("readType"));
                entity.openType = c.getInt(c.getColumnIndex("screenMode"));
            }
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        } finally {
            Util.close(c);
        }

        return entity;
    }

    /**
     * 书架相关表变更时通知CloudSyncManager
     */
    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        long result = 0;
        try {
            result = super.insert(table, nullColumnHack, values);
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            // The cache is invalidated in finally, so it runs even when the insert throws and
            // returns 0; only the three shelf tables trigger it.
            if ("booklist".equals(table) || "shelfitem".equals(table) || "book_ext".equals(table)) {
                CloudSyncManager.getInstance().invalidateCache();
            }
        }
        return result;
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            result = super.update(table, values, whereClause, whereArgs);
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            if ("booklist".equals(table) || "shelfitem".equals(table) || "book_ext".equals(table)) {
                CloudSyncManager.getInstance().invalidateCache();
            }
        }
        return result;
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            result = super.delete(table, whereClause, whereArgs);
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        } finally {
            if ("booklist".equals(table) || "shelfitem".equals(table) || "book_ext".equals(table)) {
                CloudSyncManager.getInstance().invalidateCache();
            }
        }
        return result;
    }

    /**
     * 查询并返回所有书的bookid，以逗号分隔
     */
    public String getBookShelfIds() {
        Cursor c = null;
        try {
            c = query("booklist", null, null, null, null, null, null);
            if (c == null)
                return null;
            String ids;
            int bookidCol;
            StringBuffer buff = new StringBuffer();
            bookidCol = c.getColumnIndex("bookid");
            while (c.moveToNext()) {
                int bookid = c.getInt(bookidCol);
                // Ids of zero or below are skipped, so books without a positive bookid are left
                // out of the list.
                if (bookid > 0) {
                    buff.append(bookid + ",");
                }
            }
            if (buff.length() > 0) {
                // Drops the trailing comma, for example "12,34," becomes "12,34". An empty shelf
                // gives "", while a null cursor gives null.
                ids = buff.substring(0, buff.length() - 1);
            } else {
                ids = "";
            }
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached only after an exception, in which case "" is returned instead of null.
        return "";
    }
}
