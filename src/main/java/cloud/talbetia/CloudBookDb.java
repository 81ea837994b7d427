/*
 * Keeps a per-account list of cloud books in a SQLite table named from the signed-in user name,
 * inside one database file opened through CloudDbHelper. A lazily created singleton holds the
 * connection, and close() drops both the connection and the singleton, so the next getInstance()
 * opens again. Writers upsert rows keyed on the unique bookid column. Deletion is soft: status 1
 * marks a row, the list and cursor queries skip such rows, and purgeDeletedBooks trims them to the
 * newest. Readers either return lists built by cursorToBook or return cursors the caller must
 * close, and cursorToBook also chooses a fallback file path when the stored one is missing.
 */
package cloud.talbetia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class CloudBookDb extends DBBase {
    /**
     * Shared instance built on the first getInstance(); close() resets it to null so a later call
     * builds a fresh instance with its own connection.
     */
    private static CloudBookDb sInstance;

    /**
     * Used both in the create statement and in cursorToBook's lookups by name; saveBooks spells
     * the same names literally in its insert, so a rename must be made in every one of these
     * places.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_BOOK_ID = "bookid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_UPDATE_TIME = "updatetime";
    public static final String COLUMN_LASTEST_CID = "lastestcid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_PINYIN = "pinyin";
    public static final String COLUMN_PINYIN_ALL = "pinyinall";
    public static final String COLUMN_EXT_TXT1 = "ext_txt1";
    public static final String COLUMN_EXT_TXT2 = "ext_txt2";
    public static final String COLUMN_EXT_TXT3 = "ext_txt3";
    public static final String COLUMN_EXT_TXT4 = "ext_txt4";
    public static final String COLUMN_EXT_TXT5 = "ext_txt5";

    /**
     * Each account's rows live in a table named by this prefix plus the user name, e.g. user "amy"
     * gives cloudbook_amy; getCachedUserName strips the prefix back off.
     */
    public static final String TABLE_PREFIX = "cloudbook_";
    public static final String DB_NAME = "cloud.db";
    /**
     * CloudDbHelper passes its own literal version instead of reading this constant, so the two
     * values must be changed together.
     */
    public static final int DB_VERSION = 10;

    private CloudBookDb() {
        super();
        // Opens the connection during construction, so the instance can be used as soon as
        // getInstance() returns, unless opening failed.
        init();
    }

    public static CloudBookDb getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (CloudBookDb.class) {
                if (sInstance == null) {
                    sInstance = new CloudBookDb();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init() {
        SQLiteOpenHelper helper = new CloudDbHelper();
        try {
            // If opening throws, mDB is left as it was, and open() tries again on its next call
            // because the connection still is not open.
            mDB = helper.getWritableDatabase();
        } catch (Throwable thr) {
            // 忽略打开数据库失败
        }
    }

    @Override
    public synchronized void open() {
        // Reopens only when the connection is not open, so repeated open() calls share one
        // connection.
        if (!isOpen()) {
            init();
        }
    }

    @Override
    public synchronized void close() {
        // Clearing the singleton makes getInstance() after close() build a new instance instead of
        // returning this closed one.
        sInstance = null;
        if (mDB != null) {
            mDB.close();
        }
        mDB = null;
    }

    public static String getTableName() {
        // Reads the account on every call, so a user switch sends all later statements to another
        // table without reopening the database.
        return TABLE_PREFIX + Account.getInstance().getUserName();
    }

    public static String getDbFileName(String heading) {
        // e.g. heading "" gives "cloud.db", the name CloudDbHelper opens.
        return heading + DB_NAME;
    }

    public boolean tableExists(String tbName) {
        Cursor cursor = null;
        try {
            // Returns true only when sqlite_master has at least one table entry with exactly this
            // name.
            cursor = rawQuery("select * from sqlite_master where type=? and name=?",
                    new String[]{"table", tbName});
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        // Also reached when the query throws, so an error reads the same as a missing table.
        return false;
    }

    /** 根据缓存表名获取之前的用户名
     *
     */
    public String getCachedUserName() {
        String oldName = null;
        Cursor cursor = null;
        try {
            // Takes the first schema entry whose name starts with the prefix and treats the rest
            // as the user name; if several users' tables exist, only the first row returned is
            // used.
            cursor = rawQuery("select name from sqlite_master where name like ?", new String[]{TABLE_PREFIX + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // e.g. "cloudbook_amy" gives "amy"; the result stays null when nothing matches or
                // the query throws.
                oldName = name.substring(TABLE_PREFIX.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return oldName;
    }

    /**
     * Builds "create table if not exists cloudbook_<user> (_id integer primary key
     * autoincrement,bookid integer UNIQUE,name text,...,ext_txt5 text);"; the UNIQUE constraint on
     * bookid is what lets the inserts below replace an existing row for the same book.
     */
    public static String getCreateTableSql() {
        ArrayList<ColumnDef> colDefs = new ArrayList<>();
        colDefs.add(new ColumnDef(COLUMN_ID, "integer primary key autoincrement"));
        colDefs.add(new ColumnDef(COLUMN_BOOK_ID, "integer UNIQUE"));
        colDefs.add(new ColumnDef(COLUMN_NAME, "text"));
        colDefs.add(new ColumnDef(COLUMN_PATH, "text"));
        colDefs.add(new ColumnDef(COLUMN_AUTHOR, "text"));
        colDefs.add(new ColumnDef(COLUMN_UPDATE_TIME, "text"));
        colDefs.add(new ColumnDef(COLUMN_LASTEST_CID, "integer"));
        colDefs.add(new ColumnDef(COLUMN_TYPE, "text"));
        colDefs.add(new ColumnDef(COLUMN_STATUS, "text"));
        colDefs.add(new ColumnDef(COLUMN_PINYIN, "text"));
        colDefs.add(new ColumnDef(COLUMN_PINYIN_ALL, "text"));
        colDefs.add(new ColumnDef(COLUMN_EXT_TXT1, "text"));
        colDefs.add(new ColumnDef(COLUMN_EXT_TXT2, "text"));
        colDefs.add(new ColumnDef(COLUMN_EXT_TXT3, "text"));
        colDefs.add(new ColumnDef(COLUMN_EXT_TXT4, "text"));
        colDefs.add(new ColumnDef(COLUMN_EXT_TXT5, "text"));
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists ").append(getTableName()).append(" (");
        int size = colDefs.size();
        for (int i = 0; i < size; i++) {
            ColumnDef d = colDefs.get(i);
            if (d != null) {
                builder.append(d.name).append(" ").append(d.type);
                // A comma goes after every entry except the last index, so 16 entries give 15
                // commas and no trailing one.
                if (i != (size - 1)) {
                    builder.append(",");
                }
            }
        }
        builder.append(");");
        return builder.toString();
    }

    /**
     * Upserts a batch, then removes the rows whose bookid appears as a groupId in that batch; null
     * or empty input returns before any transaction begins.
     */
    public void saveBooks(List<LocalBook> src) {
        if (src == null || src.isEmpty()) {
            return;
        }
        String sql = "insert or replace into " + getTableName()
                + " (bookid,name,path,author,updatetime,lastestcid,type,status,pinyin,pinyinall,ext_txt1,ext_txt2)"
                + " values (?,?,?,?,?,?,?,?,?,?,?,?)";
        // All inserts and the delete of replaced rows commit together; if any step throws,
        // the transaction is ended without being marked successful and rolls back.
        beginTransaction();
        try {
        // One compiled statement is reused, and each book rebinds all twelve parameters before
        // execute(), so no value carries over from the previous book.
        SQLiteStatement statement = compileStatement(sql);
        StringBuilder builder = null;
        int size = src.size();
        for (int i = 0; i < size; i++) {
            LocalBook book = src.get(i);
            if (book != null) {
                // Binding order follows the column list in sql: bookid, name, path, author,
                // updatetime, lastestcid, type, status, pinyin, pinyinall, ext_txt1, ext_txt2.
                statement.bindLong(1, book.bookId);
                statement.bindString(2, StringUtil.sanitize(book.getBookName()));
                statement.bindString(3, StringUtil.sanitize(book.filePath));
                statement.bindString(4, StringUtil.sanitize(book.fileName));
                statement.bindLong(5, book.modifyTime);
                statement.bindLong(6, book.paintId);
                statement.bindLong(7, book.bookFormat);
                statement.bindLong(8, book.pageCount);
                statement.bindString(9, StringUtil.sanitize(book.getPinYin()));
                statement.bindString(10, StringUtil.sanitize(book.getSearchPinYin()));
                statement.bindLong(11, book.bookKind);
                statement.bindLong(12, book.sortOrder);
                // With insert or replace, an existing row that has the same bookid is removed and
                // a new row with a new _id takes its place.
                statement.execute();

                // A groupId of 0 or less adds nothing; e.g. groupIds 12, 0, 45 in that order build
                // the string "12,45".
                if (book.groupId > 0) {
                    // 有替换条目，放入列表
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(book.groupId);
                    } else {
                        builder.append(",").append(book.groupId);
                    }
                }
            }
        }

        // The numbers go straight into the clause, e.g. "bookid in (12,45)", and the delete runs
        // only after every book has been inserted.
        if (builder != null) {
            // 删除被替换的旧条目
            delete(getTableName(), COLUMN_BOOK_ID + " in (" + builder.toString() + ")", null);
        }

        setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Deletes the row for oldBookId, then upserts book with the same columns and binding order as
     * saveBooks; a null book returns before anything is deleted.
     */
    public void replaceBook(int oldBookId, LocalBook book) {
        if (book == null) {
            return;
        }
        String tableName = getTableName();
        delete(tableName, COLUMN_BOOK_ID + "=?", new String[]{String.valueOf(oldBookId)});
        StringBuilder builder = new StringBuilder();
        builder.append("insert or replace into ").append(tableName).append(" (").append(COLUMN_BOOK_ID).append(",").append(COLUMN_NAME)
                .append(",").append(COLUMN_PATH).append(",").append(COLUMN_AUTHOR).append(",").append(COLUMN_UPDATE_TIME).append(",")
                .append(COLUMN_LASTEST_CID).append(",").append(COLUMN_TYPE).append(",").append(COLUMN_STATUS).append(",").append(COLUMN_PINYIN)
                .append(",").append(COLUMN_PINYIN_ALL).append(",").append(COLUMN_EXT_TXT1).append(",").append(COLUMN_EXT_TXT2)
                .append(") values (?,?,?,?,?,?,?,?,?,?,?,?)");
        SQLiteStatement statement = compileStatement(builder.toString());
        statement.bindLong(1, book.bookId);
        statement.bindString(2, StringUtil.sanitize(book.getBookName()));
        statement.bindString(3, StringUtil.sanitize(book.filePath));
        statement.bindString(4, StringUtil.sanitize(book.fileName));
        statement.bindLong(5, book.modifyTime);
        statement.bindLong(6, book.paintId);
        statement.bindLong(7, book.bookFormat);
        statement.bindLong(8, book.pageCount);
        statement.bindString(9, StringUtil.sanitize(book.getPinYin()));
        statement.bindString(10, StringUtil.sanitize(book.getSearchPinYin()));
        statement.bindLong(11, book.bookKind);
        statement.bindLong(12, book.sortOrder);
        statement.execute();
    }

    /** 将指定的书标记为已删除
     * @param ids 要标记删除的书的id
     */
    public boolean markBooksDeleted(String ids) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, 1);
        // e.g. "3, 7" splits into "3" and " 7", which are trimmed to "3" and "7", and the loop
        // builds "bookid in (?,?)"; null gives an empty argument array and no placeholders.
        String[] idArgs = ids == null ? new String[0] : ids.split(",");
        StringBuilder builder = new StringBuilder();
        builder.append(COLUMN_BOOK_ID).append(" in (");
        for (int i = 0; i < idArgs.length; i++) {
            idArgs[i] = idArgs[i].trim();
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        builder.append(")");
        return update(getTableName(), values, builder.toString(), idArgs) > 0;
    }

    /** 取出目前本地最新的那个已删除的条目，并将剩下的删除。
     *
     */
    public void purgeDeletedBooks() {
        Cursor cursor = null;
        try {
            String tableName = getTableName();
            String sql = "select max(" + COLUMN_UPDATE_TIME + ") from " + tableName
                    + " where " + COLUMN_STATUS + " = 1";
            cursor = rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                long maxTime = cursor.getLong(0);
                // 保留更新时间最大的条目
                sql = "delete from " + tableName + " where " + COLUMN_STATUS + " = 1"
                        + " and " + COLUMN_UPDATE_TIME + " <> " + maxTime;
                execSQL(sql);
            }
        } catch (SQLException e) {
            // Only SQLException is caught here, while the other query methods catch Exception.
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }

    /** 取出目前本地书籍中最新更新时间
     *
     */
    public long getLatestUpdateTime() {
        Cursor cursor = null;
        long time = 0;
        try {
            String sql = "select max(" + COLUMN_UPDATE_TIME + ") from " + getTableName();
            cursor = rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                time = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return time;
    }

    /** 分页获取数据
     * @param offset 要取条目的起始位置
     * @param rows 要获取的条目数
     */
    public List<LocalBook> getBookPage(int offset, int rows) {
        Cursor cursor = null;
        List<LocalBook> list = null;
        try {
            StringBuilder builder = new StringBuilder();
            // rows and offset are ints appended directly into the SQL text.
            builder.append("select * from ").append(getTableName()).append(" where ").append(COLUMN_STATUS).append(" <> 1")
                    .append(" order by ").append(COLUMN_UPDATE_TIME).append(" desc limit ").append(rows).append(" offset ").append(offset);
            cursor = rawQuery(builder.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    LocalBook book = cursorToBook(cursor);
                    list.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return list;
    }

    /** 获取排好序的可见的书
     * @return 返回游标, 调用者须负责关闭游标
     */
    public Cursor getVisibleBooksCursor() {
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(getTableName()).append(" where ").append(COLUMN_STATUS).append(" <> 1")
                .append(" order by ").append(COLUMN_UPDATE_TIME).append(" desc");
        return rawQuery(builder.toString(), null);
    }

    /** 获取根据拼音排序的数据集
     */
    public List<LocalBook> getBooksSortedByPinyin() {
        Cursor cursor = null;
        List<LocalBook> list = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select * from ").append(getTableName()).append(" where ").append(COLUMN_STATUS).append(" <> 1")
                    .append(" order by ").append(COLUMN_PINYIN);
            cursor = rawQuery(builder.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    LocalBook book = cursorToBook(cursor);
                    list.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return list;
    }

    /** 依据第二个扩展字段是否为true
     * @param hasFlag 是否含有此标志
     * @return 返回游标，调用者须负责关闭游标
     */
    public Cursor getBooksByFlagCursor(boolean hasFlag) {
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(getTableName()).append(" where ").append(COLUMN_STATUS).append(" <> 1 and ")
                .append(COLUMN_EXT_TXT2).append(" == ").append(hasFlag ? 1 : 0).append(" order by ").append(COLUMN_UPDATE_TIME).append(" desc");
        return rawQuery(builder.toString(), null);
    }

    /** 执行自定义sql
     * @param sql 要执行的查询语句
     * @return 返回游标，调用者须负责关闭游标
     */
    @Override
    public Cursor execRawQuery(String sql) {
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /** 将表查询的数据游标转为对象集
     * @param cursor 查询结果游标
     * @return 表中数据转换成的对象集
     */
    public static List<LocalBook> cursorToBooks(Cursor cursor) {
        // Reads on from the cursor's current position through moveToNext, so a fresh cursor is
        // read from its first row; returns null for a null or empty cursor and never closes it.
        List<LocalBook> list = null;
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<LocalBook>();
            while (cursor.moveToNext()) {
                list.add(cursorToBook(cursor));
            }
        }
        return list;
    }

    /** 将游标转为对象
     * @param cursor 查询结果游标
     * @return LocalBook对象
     */
    public static LocalBook cursorToBook(Cursor cursor) {
        LocalBook book = new LocalBook();
        book.bookId = cursor.getInt(cursor.getColumnIndex(COLUMN_BOOK_ID));
        book.fileName = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR));
        book.paintId = cursor.getInt(cursor.getColumnIndex(COLUMN_LASTEST_CID));
        book.bookFormat = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        book.modifyTime = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_TIME));
        book.setBookName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        book.setSearchPinYin(cursor.getString(cursor.getColumnIndex(COLUMN_PINYIN_ALL)));
        book.bookKind = cursor.getInt(cursor.getColumnIndex(COLUMN_EXT_TXT1));
        book.sortOrder = cursor.getInt(cursor.getColumnIndex(COLUMN_EXT_TXT2));

        String curPath = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
        // e.g. bookFormat 1, isValviVio() false and a missing stored path ".../Book.epub" give
        // bookKind 1 and the path getValviVioBookDir(bookId) + "Book.zyepub".
        if (book.bookFormat == 1 && !book.isValviVio() && !FILE.isExist(curPath)) {
            // 原路径文件不存在时，改用序列化 epub 目录下的 .zyepub 路径
            book.bookKind = 1;
            curPath = PATH.getValviVioBookDir(book.bookId) + FILE.getNameNoPostfix(curPath) + ".zyepub";
        }

        // Checked after the first branch has run; when the .epub exists under getBookDir(), it
        // replaces the path and bookKind becomes 0.
        if (book.isValviVio()) {
            // 书籍目录下存在同名 .epub 文件时使用该文件
            String tmpPath = PATH.getBookDir() + FILE.getNameNoPostfix(curPath) + ".epub";
            if (FILE.isExist(tmpPath)) {
                book.bookKind = 0;
                curPath = tmpPath;
            }
        }
        // Whatever path survives both checks is stored, even when neither file exists.
        book.filePath = curPath;

        return book;
    }
}
