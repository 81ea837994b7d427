/*
 * Records how long each book has been read, one row per book path, in the experience_book_read
 * table, and sums those times. The singleton gets its database handle from ExperienceDbHelper in
 * init. All reads and writes use that one handle and are synchronized on the instance. close shuts
 * the handle and drops the singleton, so the next getInstance returns a fresh object that needs
 * init before use.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.task.ReadTask;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class ExperienceReadDb extends DBBase {
    public static final String	DATABASE_NAME						= "experience.db";
    public static final int	DATABASE_VERSION					= 1;

    /**
     * 数据库表名
     */
    public static final String	TABLE_NAME							= "experience_book_read";

    /**
     * 数据库表字段名称
     */
    public static final String	COLUMN_ID							= "id";						// 主键
    /**
     * Not part of the created table, whose key column is id.
     */
    public static final String	COLUMN_UNDERSCORE_ID				= "_id";
    public static final String	COLUMN_BOOK_ID						= "bookid";					// 书籍Id
    public static final String	COLUMN_BOOK_NAME					= "bookname";				// 书籍名称
    public static final String	COLUMN_BOOK_PATH					= "bookpath";				// 书籍路径
    public static final String	COLUMN_READ_TIME					= "readtime";				// 阅读时间
    public static final String	COLUMN_PARAMS1						= "params1";					// 参数一(预留)
    public static final String	COLUMN_PARAMS2						= "params2";					// 参数二(预留)
    public static final String	COLUMN_PARAMS3						= "params3";					// 参数三(预留)
    public static final String	COLUMN_PARAMS4						= "params4";					// 参数四(预留)

    // 累计阅读时间
    public static final String	COLUMN_ACCUMULATE_TIME				= "_accumulatetime";

    // 单例
    private static ExperienceReadDb ourInstance						= null;

    /**
     * readtime is declared text with a default of 0. saveReadTime adds to it with SQL "+", which
     * SQLite evaluates by treating the stored text as a number.
     */
    public synchronized String buildCreateTableSql() {
        List<ColumnDef> columnDefs = new ArrayList<ColumnDef>();
        columnDefs.add(new ColumnDef(COLUMN_ID, "integer primary key autoincrement"));
        columnDefs.add(new ColumnDef(COLUMN_BOOK_ID, "integer"));
        columnDefs.add(new ColumnDef(COLUMN_BOOK_NAME, "text"));
        columnDefs.add(new ColumnDef(COLUMN_BOOK_PATH, "text"));
        columnDefs.add(new ColumnDef(COLUMN_READ_TIME, "text default 0"));
        columnDefs.add(new ColumnDef(COLUMN_PARAMS1, "text"));
        columnDefs.add(new ColumnDef(COLUMN_PARAMS2, "text"));
        columnDefs.add(new ColumnDef(COLUMN_PARAMS3, "text"));
        columnDefs.add(new ColumnDef(COLUMN_PARAMS4, "text"));

        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists ").append(TABLE_NAME).append(" (");
        final int size = columnDefs.size();
        for (int i = 0; i < size; i++) {
            ColumnDef columnDef = columnDefs.get(i);
            if (columnDef == null) {
                continue;
            }

            builder.append(columnDef.name);
            builder.append(" ");
            builder.append(columnDef.type);

            if (i != size - 1) {
                builder.append(",");
            }
        }

        builder.append(");");
        return builder.toString();
    }

    public static ExperienceReadDb getInstance() {
        if (ourInstance == null)
            synchronized (ExperienceReadDb.class) {
                if (ourInstance == null)
                    ourInstance = new ExperienceReadDb();
            }
        return ourInstance;
    }

    private ExperienceReadDb() {

    }

    private     SQLiteDatabase      mDb;
    private     ExperienceDbHelper  mDbHelper;

    /**
     * Gets the helper and opens a writable handle if there is none or it was closed. It then calls
     * open, which does nothing when the handle is already open. Any Throwable is swallowed, so a
     * failed open leaves isOpen false.
     */
    @Override
    synchronized public void init() {
        if (mDbHelper == null)
            mDbHelper = ExperienceDbHelper.getInstance();
        try {
            if (mDb == null || !mDb.isOpen())
                mDb = mDbHelper.getWritableDatabase();
            open();
        } catch (Throwable e) {
        }
    }

    @Override
    synchronized public boolean isOpen() {
        return mDb != null && mDb.isOpen();
    }

    @Override
    synchronized public void open() {
        if (!isOpen()) {
            init();
            mDb = mDbHelper.getWritableDatabase();
        }
    }

    /**
     * Also clears the singleton reference, so holders of this object keep a closed handle while
     * getInstance builds a new one.
     */
    @Override
    synchronized public void close() {
        if (mDb != null) {
            mDb.close();
            ourInstance = null;
        }
    }

    /**
     * 清空表格
     */
    public synchronized void clearTable() {
        // Does nothing before init. Otherwise it deletes every row, since a null where clause
        // matches all rows.
        if (mDb != null) {
            mDb.delete(TABLE_NAME, null, null);
        }
    }

    /**
     * Adds the task's read time to the stored total for its book path, or inserts a row when the
     * path is new. Example: a row for /a.txt holding 120 plus a task for /a.txt with read time 30
     * leaves 150. A task for an unseen path inserts its id, name, path and 30. A null task is
     * ignored.
     */
    public synchronized void saveReadTime(ReadTask readTask) {
        if (readTask == null) {
            return;
        }

        final String bookPath = readTask.getBookPath();
        final String updateSqlStr = "update " + TABLE_NAME + " set " + COLUMN_READ_TIME + "=(" +
                COLUMN_READ_TIME + "+ ?" + ") where " + COLUMN_BOOK_PATH + "=?";
        String[] projection = {COLUMN_ID};
        String selection = COLUMN_BOOK_PATH + "=?";
        String[] selectionArgs = {bookPath};

        Cursor cursor = null;
        try {
            cursor = mDb.query(TABLE_NAME, projection, selection, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                final Object[] updateArgs = {readTask.getReadTime(), bookPath};
                // Both the added time and the path are bound arguments. Every row with that path
                // gets the addition.
                mDb.execSQL(updateSqlStr, updateArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put(COLUMN_BOOK_ID, readTask.getBookId());
                values.put(COLUMN_BOOK_NAME, readTask.getBookName());
                values.put(COLUMN_BOOK_PATH, readTask.getBookPath());
                values.put(COLUMN_READ_TIME, readTask.getReadTime());
                mDb.insert(TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Returns an open cursor over all rows that the caller must close, or null before init.
     */
    public synchronized Cursor queryAll() {
        if (mDb != null) {
            return mDb.query(TABLE_NAME, null, null, null, null, null, null);
        }
        return null;
    }

    /**
     * Sums readtime over all rows in one select and reads the sum by its alias; stored values 120
     * and 30 give 150. Any error leaves the returned total at 0.
     */
    public synchronized int getTotalReadTime() {
        String sql = "select sum(" + COLUMN_READ_TIME + ") as " + COLUMN_ACCUMULATE_TIME + " from " + TABLE_NAME;
        Cursor cursor = null;
        int totalAccumulate = 0;
        try {
            cursor = mDb.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(COLUMN_ACCUMULATE_TIME);
                    if (columnIndex >= 0) {
                        totalAccumulate += cursor.getInt(columnIndex);
                    } else {
                        LOG.E("LOG", "字段错误");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                Util.close(cursor);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return totalAccumulate;
    }
}
