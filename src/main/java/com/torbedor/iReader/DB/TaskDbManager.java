/*
 * Stores per-book reading durations and daily feature flags in a local SQLite database, through a
 * lazily created singleton whose init and open obtain a writable database from TaskDbHelper. Three
 * duration tables share one column layout: today's durations keyed by account, date, book id and
 * resource type; a history table keyed by account, book id and resource type; and a
 * today-accumulate table keyed by an accumulate date. Durations are written as strings from
 * TaskReporter.encodeNumber and turned back into numbers with TaskReporter.encodeString followed
 * by Integer.parseInt. Most updates read the stored value, add the task's read time and write the
 * re-encoded total, and moveOldTodayRecords folds earlier days of the today table into history.
 * Feature rows hold four columns that are merged per date with bitwise OR. upgradeOldTables copies
 * rows from the deprecated tables into the current ones and then drops the old tables.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.task.FeatureTaskRecord;
import com.torbedor.iReader.task.ReadTask;
import com.torbedor.iReader.task.TaskReporter;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All statements go through members inherited from DBBase: the mDB handle that init assigns, and
 * the query, insert, delete, execSQL and transaction helpers.
 */
public class TaskDbManager extends DBBase {

    /**
     * Obtained lazily in init from TaskDbHelper.getInstance; it is never replaced once set.
     */
    private TaskDbHelper helper;
    /**
     * Singleton reference; close resets it to null, so the next getInstance call builds a fresh
     * manager.
     */
    private static TaskDbManager ins = null;
    public static final String DB_NAME = "task.db";
    public static final int DB_VERSION = 4;
    private static final String TAG = "TaskMgr";

    @Deprecated
    public static final String OLD_READ_TASK_TABLE = "readtask"; //classic
    /**
     * The three deprecated duration tables below are read by migrateOldTable and then dropped by
     * upgradeOldTables.
     */
    @Deprecated
    public static final String OLD_TODAY_READ_TASK_TABLE = "todayReadTask"; //today duration
    @Deprecated
    public static final String OLD_TODAY_ACCUMULATE_READ_TIME_TABLE = "todayAccumalateReadTime"; //today accumulate duration
    @Deprecated
    public static final String OLD_HISTORY_READ_TIME_TABLE = "histroyReadTime";//history duration

    //current used table
    public static final String HISTORY_DURATION_TABLE = "histroyDuration";
    /**
     * This table and the history table above are created from the same readTimeColumns list and
     * differ only in name.
     */
    public static final String TODAY_DURATION_TABLE = "todayDuration";
    public static final String TODAY_ACCUMULATE_DURATION_TABLE = "todayAccumalateDuration";


    //common column
    private static final String ACCOUNT_COLUMN = "account";
    private static final String BID_COLUMN = "bid";
    private static final String TIME_COLUMN = "time";
    private static final String FORMAT_COLUMN = "format";
    private static final String BOOKPATH_COLUMN = "bookpath";
    private static final String DATE_COLUMN = "date";
    private static final String BOOKNAME_COLUMN = "bookname";
    private static final String RES_TYPE_COLUMN = "resType";

    private static final String PARAM1_COLUMN = "params1"; //预留
    private static final String PARAM2_COLUMN = "params2"; //预留
    private static final String PARAM3_COLUMN = "params3"; //预留
    private static final String PARAM4_COLUMN = "params4"; //预留

    private static final String ACCUMULATE_TIME_COLUMN = "accumulatetime";

    //daily task column
    public static final String FEATURE_TASK_TABLE = "featuretask";
    /**
     * Declared as an autoincrement integer primary key in both column layouts, so inserts never
     * supply it.
     */
    private static final String ID_COLUMN = "id";

    private static final String FEATURE1_COLUMN = "feature1";
    private static final String FEATURE2_COLUMN = "feature2";
    private static final String FEATURE3_COLUMN = "feature3";
    private static final String FEATURE4_COLUMN = "feature4";

    /**
     * Position i in this array is the column that receives record.getFeature(i). Its length of
     * four caps how many features saveFeatureTask stores and sets the size of the array
     * getFeatureTotals returns.
     */
    public static final String[] FEATURE_COLUMNS = new String[]{FEATURE1_COLUMN, FEATURE2_COLUMN,
            FEATURE3_COLUMN, FEATURE4_COLUMN};


    private TaskDbManager() {
    }

    /**
     * Double-checked lazy creation. It returns the same manager until close clears the reference.
     */
    public static TaskDbManager getInstance() {
        if (ins == null) {
            synchronized (TaskDbManager.class) {
                if (ins == null)
                    ins = new TaskDbManager();
            }
        }
        return ins;
    }

    /**
     * Repeated calls do nothing once the helper and mDB exist. If getWritableDatabase throws, the
     * error is logged and mDB stays null, so a later call can try again.
     */
    @Override
    public synchronized void init() {
        if (helper == null)
            helper = TaskDbHelper.getInstance();
        try {
            if (mDB == null)
                mDB = helper.getWritableDatabase();
        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns at once when isOpen reports an open database. Otherwise it falls through to init and
     * only logs failures.
     */
    @Override
    public synchronized void open() {
        if (isOpen()) {
            return;
        }
        try {
            init();
        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage(), e);
        }
    }

    /**
     * Besides closing the database, this drops the singleton so the next getInstance returns a new
     * manager that reopens through init. When no database was ever obtained, nothing happens.
     */
    @Override
    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
            ins = null;
        }
    }

    /**
     * Runs the create statements in order: the feature table first, then the three duration
     * tables.
     */
    public void createTables() {
        execSQL(featureTaskTableSql());
        execSQL(todayDurationTableSql());
        execSQL(historyDurationTableSql());
        execSQL(todayAccumulateTableSql());
    }

    public String todayDurationTableSql() {
        return generateCreateTableSql(TODAY_DURATION_TABLE, readTimeColumns());
    }

    public String todayAccumulateTableSql() {
        return generateCreateTableSql(TODAY_ACCUMULATE_DURATION_TABLE, readTimeColumns());
    }

    public String historyDurationTableSql() {
        return generateCreateTableSql(HISTORY_DURATION_TABLE, readTimeColumns());
    }


    public synchronized String featureTaskTableSql() {
        return generateCreateTableSql(FEATURE_TASK_TABLE, featureTaskColumns());
    }


    /**
     * The date column identifies a day. The four feature columns are declared as text, but
     * saveFeatureTask combines them with SQL bitwise OR and getFeatureTotals reads them with
     * getLong.
     */
    private List<ColumnDef> featureTaskColumns() {
        List<ColumnDef> list = new ArrayList<>();
        list.add(new ColumnDef(ID_COLUMN, "integer primary key autoincrement"));
        list.add(new ColumnDef(DATE_COLUMN, "text"));
        list.add(new ColumnDef(FEATURE1_COLUMN, "text"));
        list.add(new ColumnDef(FEATURE2_COLUMN, "text"));
        list.add(new ColumnDef(FEATURE3_COLUMN, "text"));
        list.add(new ColumnDef(FEATURE4_COLUMN, "text"));
        list.add(new ColumnDef(PARAM1_COLUMN, "text"));
        list.add(new ColumnDef(PARAM2_COLUMN, "text"));
        list.add(new ColumnDef(PARAM3_COLUMN, "text"));
        list.add(new ColumnDef(PARAM4_COLUMN, "text"));
        return list;
    }

    /**
     * In this layout, date, bid and resType form the lookup key, and bookpath carries the encoded
     * duration. The time column defaults to 0.
     */
    private List<ColumnDef> readTimeColumns() {
        List<ColumnDef> list = new ArrayList<>();
        list.add(new ColumnDef(ID_COLUMN, "integer primary key autoincrement"));
        list.add(new ColumnDef(ACCOUNT_COLUMN, "text"));
        list.add(new ColumnDef(DATE_COLUMN, "text"));
        list.add(new ColumnDef(BID_COLUMN, "text"));
        list.add(new ColumnDef(FORMAT_COLUMN, "text"));
        list.add(new ColumnDef(TIME_COLUMN, "text default 0"));
        list.add(new ColumnDef(RES_TYPE_COLUMN, "text"));
        list.add(new ColumnDef(BOOKPATH_COLUMN, "text"));
        list.add(new ColumnDef(BOOKNAME_COLUMN, "text"));
        list.add(new ColumnDef(PARAM1_COLUMN, "text"));
        list.add(new ColumnDef(PARAM2_COLUMN, "text"));
        list.add(new ColumnDef(PARAM3_COLUMN, "text"));
        list.add(new ColumnDef(PARAM4_COLUMN, "text"));
        return list;
    }

    /**
     * Builds a row for insertRecord. Bookname and the params columns are not put, so they stay
     * null in new rows.
     */
    private ContentValues toContentValues(ReadTask task) {
        ContentValues values = new ContentValues();
        values.put(ACCOUNT_COLUMN, task.getAccount());
        values.put(DATE_COLUMN, task.getDate());
        values.put(BID_COLUMN, task.getBid());
        values.put(FORMAT_COLUMN, task.getFormat());
        // the time column always starts at 0; the encoded duration (getDuration) is kept in bookpath
        values.put(TIME_COLUMN, 0);
        values.put(RES_TYPE_COLUMN, task.getResType());
        values.put(BOOKPATH_COLUMN, task.getDuration());
        return values;
    }

    /**
     * Keeps one logical row per date. If any row already has the record's date, its feature
     * columns are OR-ed with the new values in SQL. Otherwise a new row is inserted. A null record
     * is ignored, and any exception is logged and swallowed.
     */
    public synchronized void saveFeatureTask(FeatureTaskRecord record) throws IndexOutOfBoundsException {
        if (record == null) {
            return;
        }
        // Only features that have a column are stored. For example, a record with 6 features
        // stores the first 4, and a record with 2 features touches only feature1 and feature2.
        int count = Math.min(record.getFeatureCount(), FEATURE_COLUMNS.length);
        String[] columns = new String[]{ID_COLUMN};
        String[] args = new String[]{record.getDate()};
        Cursor cursor = null;
        try {
            cursor = query(FEATURE_TASK_TABLE, columns, DATE_COLUMN + "=?", args, null, null, null);
            //if duplicate date record exists. update integrated result
            if (cursor != null && cursor.getCount() > 0) {
                // There is one slot per feature plus a final slot for the date bound to the where
                // clause. For count 2 this gives [f0, f1, date].
                Object[] bindArgs = new Object[count + 1];
                StringBuilder builder = new StringBuilder();
                builder.append("update ").append(FEATURE_TASK_TABLE).append(" set ");
                for (int i = 0; i < count; i++) {
                    // Each column becomes "featureN=(featureN|?)", so the bits already stored are
                    // kept. For example, a stored 5 (binary 101) OR-ed with a new 3 (binary 011)
                    // leaves 7 (binary 111).
                    builder.append(FEATURE_COLUMNS[i]).append("=(").append(FEATURE_COLUMNS[i]).append("|?)");
                    if (i != count - 1) {
                        builder.append(" , ");
                    }
                }
                // Every row carrying this date is updated, not only the first one the query found.
                builder.append(" where ").append(DATE_COLUMN).append("=? ");
                String updateSql = builder.toString();
                LOG.I("LOG", "UPDATE FEATURE SQL:" + updateSql);

                for (int i = 0; i < count; i++) {
                    bindArgs[i] = record.getFeature(i);
                }
                bindArgs[count] = record.getDate();
                execSQL(updateSql, bindArgs);
            } else {
                // There is no row for this date yet, so a row is inserted with the date and the
                // first count features. Feature columns beyond count stay null.
                ContentValues values = new ContentValues();
                values.put(DATE_COLUMN, record.getDate());
                for (int i = 0; i < count; i++) {
                    values.put(FEATURE_COLUMNS[i], record.getFeature(i));
                }
                insert(FEATURE_TASK_TABLE, null, values);
            }
        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage(), e);
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Combines each feature column across every stored row with bitwise OR, returning one long per
     * column in FEATURE_COLUMNS order. For example, rows holding feature1 values 1 and 4 produce 5
     * in slot 0. An empty table, a missing column or any query error leaves all slots at 0.
     */
    public synchronized long[] getFeatureTotals() {
        int count = FEATURE_COLUMNS.length;
        int[] indexes = new int[count];
        long[] results = new long[count];
        Cursor cursor = null;
        try {
            cursor = query(FEATURE_TASK_TABLE, null, null, null, null, null, null);

            // This stays true only when the cursor has rows and every feature column index was
            // found.
            boolean avaliable = true;
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < count; i++) {
                    indexes[i] = cursor.getColumnIndex(FEATURE_COLUMNS[i]);
                    avaliable = avaliable && (indexes[i] != -1);
                }
            } else {
                avaliable = false;
            }

            // Short-circuit evaluation means cursor.moveToNext is reached only when avaliable is
            // true, which already implies a non-null cursor.
            while (avaliable && cursor.moveToNext()) {

                for (int i = 0; i < count; i++) {
                    results[i] |= cursor.getLong(indexes[i]);
                }
            }
        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage(), e);
        } finally {
            Util.close(cursor);
        }


        return results;
    }

    /**
     * 获取客户端累计 bookPath
     * bookPath 为累计值，解密为 int 整数
     *
     * @param account
     *         用户 id
     * @return json array object
     */
    public JSONArray getHistoryReadTimeJson(String account) throws JSONException {
        // There is no date filter, because recordHistoryReadTime stores every history row with
        // date "0".
        return queryReadTimeJson(HISTORY_DURATION_TABLE, ACCOUNT_COLUMN + " =? ", new String[]{account});
    }

    /**
     * 获取客户端累计 bookPath
     * bookPath 为累计值，解密为 int 整数
     *
     * @return 历史累计时长，所有书籍累加
     */
    public int getHistoryTotalTime(String account) {
        // Only the account is matched, across every book. In SQL a comparison with NULL is never
        // true, so rows whose resType is null are excluded together with club and listen rows.
        StringBuilder selection = new StringBuilder();
        selection.append(ACCOUNT_COLUMN).append(" =? and ")
                .append(RES_TYPE_COLUMN).append(" != 'club' and ")
                .append(RES_TYPE_COLUMN).append(" != 'listen'");
        String[] selectionArgs = {account};
        return sumBookTime(HISTORY_DURATION_TABLE, selection.toString(), selectionArgs);
    }

    /**
     * Adds the task's read time to the existing history row for the same account, book and
     * resource type, or inserts a new row. A null task is ignored.
     */
    public synchronized void recordHistoryReadTime(ReadTask task) {
        if (task == null)
            return;
        // Overwrites the caller's task date, so any history row inserted from it carries date "0".
        task.setDate("0");
        String selection = ACCOUNT_COLUMN + " =? and " + BID_COLUMN + " =? and " + RES_TYPE_COLUMN + " =? ";
        String[] selectionArgs = {task.getAccount(), task.getBid(), task.getResType()};
        // Slot 0 is reserved for the new bookpath value, which updateOrInsertRecord overwrites.
        // The remaining slots repeat selectionArgs in the order of the selection's placeholders.
        String[] whereArgs = {task.getDuration(), task.getAccount(), task.getBid(), task.getResType()};
        updateOrInsertRecord(HISTORY_DURATION_TABLE, task, selection, selectionArgs, whereArgs);
    }

    public JSONArray getTodayReadTimeJson(String account, String date) throws JSONException {
        // Unlike the history query, this one also filters on the given date.
        return queryReadTimeJson(TODAY_DURATION_TABLE, ACCOUNT_COLUMN + " =? and " + DATE_COLUMN + " =? ", new String[]{account, date});
    }

    /**
     * 获取客户端当日累计阅读时间
     * bookPath 为累计值，解密为 int 整数
     *
     * @param account
     *         用户 id
     * @return 当日累计时长，所有书籍累加
     */
    public int getTodayTotalTime(String account) {
        // There is no date filter here, so rows left over from earlier days are counted until
        // moveOldTodayRecords moves them into history.
        StringBuilder selection = new StringBuilder();
        selection.append(ACCOUNT_COLUMN).append(" =? and ")
                .append(RES_TYPE_COLUMN).append(" != 'club' and ")
                .append(RES_TYPE_COLUMN).append(" != 'listen'");
        String[] selectionArgs = {account};
        return sumBookTime(TODAY_DURATION_TABLE, selection.toString(), selectionArgs);

    }

    /**
     * Unlike updateOrInsertRecord, this writes task.getDuration() as given instead of adding it to
     * the stored value. Failures are logged with the task's text.
     */
    public void updateTodayReadTime(ReadTask task) {
        if (task == null)
            return;
        String selection = ACCOUNT_COLUMN + " =? and " + DATE_COLUMN + " =? and " + BID_COLUMN + " =? and " + RES_TYPE_COLUMN + " =? ";
        String[] selectionArgs = {task.getAccount(), task.getDate(), task.getBid(), task.getResType()};
        String[] whereArgs = {task.getDuration(), task.getAccount(), task.getDate(), task.getBid(), task.getResType()};
        Cursor cursor = null;
        try {
            cursor = query(TODAY_DURATION_TABLE, null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The UPDATE reuses the full selection, so every matching row receives the
                    // task's duration.
                    updateBookPath(TODAY_DURATION_TABLE, selection, whereArgs);
                }
            } else {
                insertRecord(TODAY_DURATION_TABLE, task);
            }
        } catch (Throwable e) {
            LOG.E(TAG, TODAY_DURATION_TABLE + " updateReadTime error\n" + task.toString(), e);
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Returns the decoded duration from the first matching row of the today table. It returns 0
     * when no row matches, the value is empty, or decoding or parsing fails.
     */
    public int getBookTime(ReadTask task) {
        int time = 0;
        String selection = ACCOUNT_COLUMN + " =? and " + DATE_COLUMN + " =? and " + BID_COLUMN + " =? and " + RES_TYPE_COLUMN + " =? ";
        String[] selectionArgs = {task.getAccount(), task.getDate(), task.getBid(), task.getResType()};
        Cursor cursor = null;
        try {
            cursor = query(TODAY_DURATION_TABLE, null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex(BOOKPATH_COLUMN));
                try {
                    // Decoding comes before parsing. An empty decoded string leaves time at 0
                    // instead of throwing.
                    value = TaskReporter.encodeString(value);
                    if (!TextUtils.isEmpty(value)) {
                        time = Integer.parseInt(value);
                    }
                } catch (Throwable throwable) {
                    LOG.e(TAG, throwable);
                }
            }
        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage(), e);
        } finally {
            Util.close(cursor);
        }
        return time;
    }

    /**
     * 把当日表中非当日的记录并入历史表，并从当日表中删除
     *
     * @param account
     *         用户 id
     * @param today
     *         当前日期
     */
    public synchronized void moveOldTodayRecords(String account, String today) {

        // Stale rows are first read into ReadTask objects and the cursor is closed. Only then are
        // they merged into history and deleted.
        List<ReadTask> list = new ArrayList<>();

        String[] selectionArgs = {account, today};
        // Picks this account's rows whose date differs from today, so any earlier day is included
        // in one pass.
        String selection = ACCOUNT_COLUMN + " =? and " + DATE_COLUMN + " !=?";
        Cursor cursor = null;
        try {
            cursor = query(TODAY_DURATION_TABLE, null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {

                while (cursor.moveToNext()) {

                    String bid = cursor.getString(cursor.getColumnIndex(BID_COLUMN));
                    String format = cursor.getString(cursor.getColumnIndex(FORMAT_COLUMN));
                    String resType = cursor.getString(cursor.getColumnIndex(RES_TYPE_COLUMN));
                    String bookPath = cursor.getString(cursor.getColumnIndex(BOOKPATH_COLUMN));

                    // An empty stored value counts as "0". An unparsable decoded value leaves time
                    // at 0.
                    String value = TextUtils.isEmpty(bookPath) ? "0" : TaskReporter.encodeString(bookPath);
                    int time = 0;
                    try {
                        time = Integer.parseInt(value);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // The task's date comes from DATE.getFixedTimeStamp, but recordHistoryReadTime
                    // replaces it with "0" before writing.
                    Date date = new Date(DATE.getFixedTimeStamp());

                    // The decoded day total and the raw stored value are handed to ReadTask.
                    // recordHistoryReadTime then adds the task's read time to that book's history
                    // total, or inserts a row.
                    ReadTask readTime = new ReadTask(date, account, bid, resType, format, time, bookPath);
                    list.add(readTime);
                }
            } else { //本地没有任何阅读时间缓存
                // Returning inside try still runs the finally block, so the cursor is closed and
                // no transaction is started.
                return;
            }
        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage(), e);
        } finally {
            Util.close(cursor);
        }

        if (list.size() != 0) {
            // The history merges and the delete run inside one transaction, so stale rows are
            // removed together with their transfer into history.
            beginTransaction();
            for (ReadTask task : list) {
                recordHistoryReadTime(task);
            }
            // Reuses the same selection and arguments as the query, so the rows removed are this
            // account's rows for days other than today.
            delete(TODAY_DURATION_TABLE, selection, selectionArgs);
            setTransactionSuccessful();
            endTransaction();
        }
    }


    /**
     * Sums one day's accumulate rows for the account, leaving out club and listen resource types.
     */
    public int getTodayAccumulateTime(String account, String date) {
        StringBuilder selection = new StringBuilder();
        selection.append(ACCOUNT_COLUMN).append(" =? and ")
                .append(DATE_COLUMN).append(" =? and ")
                .append(RES_TYPE_COLUMN).append(" != 'club' and ")
                .append(RES_TYPE_COLUMN).append(" != 'listen'");
        String[] selectionArgs = {account, date};
        return sumBookTime(TODAY_ACCUMULATE_DURATION_TABLE, selection.toString(), selectionArgs);
    }


    /**
     * The key uses getAccumulateDate instead of getDate. As with history, the task's read time is
     * added to the stored total.
     */
    public void updateAccumulateTime(ReadTask task) {
        String selection = ACCOUNT_COLUMN + " =? and " + DATE_COLUMN + " =? and " + BID_COLUMN + " =? and " + RES_TYPE_COLUMN + " =? ";
        String[] selectionArgs = {task.getAccount(), task.getAccumulateDate(), task.getBid(), task.getResType()};
        String[] whereArgs = {task.getDuration(), task.getAccount(), task.getAccumulateDate(), task.getBid(), task.getResType()};
        updateOrInsertRecord(TODAY_ACCUMULATE_DURATION_TABLE, task, selection, selectionArgs, whereArgs);
    }

    /**
     * Removes accumulate rows for every account whose date is not the given one.
     */
    private void deleteAccumulateBefore(String date) {
        String selection = DATE_COLUMN + " !=?";
        String[] selectionArgs = {date};
        delete(TODAY_ACCUMULATE_DURATION_TABLE, selection, selectionArgs);
    }

    /**
     * Empties the whole feature table, but keeps accumulate rows that carry the given date.
     */
    public synchronized void clearFeatureAndAccumulate(String date) {
        delete(FEATURE_TASK_TABLE, null, null);
        deleteAccumulateBefore(date);
    }


    /**
     * Only deletes rows. Book ids listed under data[key].d1 are removed from today's table, and
     * those under history.d1 from the history table, both for this account. A missing object or
     * array throws into the empty catch, so the history step is skipped when the key's object is
     * absent.
     */
    public synchronized void importReadTimeJson(JSONObject data, String account, String key) {
        if (data != null) {
            try {
                List<String> todayList = parseBookIds(data.optJSONObject(key).optJSONArray("d1"));
                if (todayList.size() > 0) {
                    deleteBids(TODAY_DURATION_TABLE, account, todayList);
                }
                List<String> historyList = parseBookIds(data.optJSONObject("history").optJSONArray("d1"));
                if (historyList.size() > 0) {
                    deleteBids(HISTORY_DURATION_TABLE, account, historyList);
                }
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * Collects each element's "bid" as a string. A missing bid yields an empty string from
     * optString. A null array, or an element that is not an object, throws to the caller.
     */
    private List<String> parseBookIds(JSONArray array) {
        List<String> ids = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            ids.add(object.optString("bid"));
        }
        return ids;
    }

    /**
     * Builds a single parameterised statement. For three ids it runs "delete from T where account
     * = ? and bid in (?,?,?)" with bindArgs [account, id1, id2, id3]. Both callers in this class
     * skip empty lists.
     */
    private synchronized void deleteBids(String table, String account, List<String> bookIds) {
        try {
            Object[] bindArgs = new Object[bookIds.size() + 1];
            bindArgs[0] = account;
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ").append(table).append(" where ").append(ACCOUNT_COLUMN).append(" = ?")
                    .append(" and ").append(BID_COLUMN).append(" in (");
            for (int i = 0; i < bookIds.size(); i++) {
                String item = bookIds.get(i);
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("?");
                bindArgs[i + 1] = item;
            }
            sb.append(")");
            String sql = sb.toString();
            execSQL(sql, bindArgs);
            LOG.I(TAG, table + " delete \n" + sql);
        } catch (Throwable e) {
            LOG.E(TAG, table + " delete error", e);
        }
    }

    /**
     * Removes every row of the given account from the table, logging any failure instead of
     * throwing.
     */
    private synchronized void deleteByAccount(String table, String account) {
        try {
            delete(table, ACCOUNT_COLUMN + " = ? ", new String[]{account});
            LOG.I(TAG, table + " delete ");
        } catch (Throwable e) {
            LOG.E(TAG, table + " delete error", e);
        }
    }

    /**
     * A return value of -1 from insert is logged as an error. The info log is written in either
     * case.
     */
    private synchronized void insertRecord(String table, ReadTask task) {
        if (insert(table, null, toContentValues(task)) == -1)
            LOG.E(TAG, "insertReadTime error");
        LOG.I(TAG, table + " insert \n" + task.toString());
    }

    /**
     * Produces one JSON object per matching row with bid, format, decoded time and resType, with a
     * null resType turned into "". A row that fails to convert is logged and skipped, while the
     * other rows are still added.
     */
    private synchronized JSONArray queryReadTimeJson(String table, String selection, String[] selectionArgs) {
        JSONArray array = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = query(table, null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {

                while (cursor.moveToNext()) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("bid", cursor.getInt(cursor.getColumnIndex(BID_COLUMN)));
                        obj.put("format", cursor.getString(cursor.getColumnIndex(FORMAT_COLUMN)));
                        String bookPath = cursor.getString(cursor.getColumnIndex(BOOKPATH_COLUMN));
                        int value = 0;
                        try {
                            // Decoding or parsing failures leave time at 0 instead of dropping the
                            // row.
                            String time = TaskReporter.encodeString(bookPath);
                            if (!TextUtils.isEmpty(time)) {
                                value = Integer.parseInt(time);
                            }
                        } catch (Throwable e) {
                            LOG.e(TAG, e);
                        }
                        obj.put("time", value);

                        String resType = cursor.getString(cursor.getColumnIndex(RES_TYPE_COLUMN));
                        if (TextUtils.isEmpty(resType)) {
                            resType = "";
                        }
                        obj.put("resType", resType);
                        array.put(obj);
                    } catch (Throwable e) {
                        LOG.E(TAG, table + " query error json", e);
                    }
                }
            }
        } catch (Throwable e) {
            LOG.E(TAG, table + " getReadTimeJson error", e);
        } finally {
            Util.close(cursor);
        }
        return array;
    }

    /**
     * For each matching row, decodes the stored total, adds task.getReadTime(), re-encodes the
     * result into the task and writes it back. For example, a stored value decoding to 300 plus a
     * read time of 60 becomes the encoding of 360. With no match, the task is inserted using its
     * own duration.
     */
    private synchronized void updateOrInsertRecord(String table, ReadTask task, String selection, String[] selectionArgs, String[] whereArgs) {
        if (task == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = query(table, null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String bookPath = cursor.getString(cursor.getColumnIndex(BOOKPATH_COLUMN));
                    int time = 0;
                    try {
                        bookPath = TaskReporter.encodeString(bookPath);
                        if (!TextUtils.isEmpty(bookPath)) {
                            time = Integer.parseInt(bookPath);
                        }
                    } catch (Throwable e) {
                        LOG.e(TAG, e);
                    }
                    // An unreadable stored value counts as 0, so the row is reset to just this
                    // task's read time.
                    time += task.getReadTime();
                    // Changes the caller's task, so after the call task.getDuration() returns the
                    // new encoded total.
                    task.setEncryptedDuration(TaskReporter.encodeNumber(time));
                    // Slot 0 binds the bookpath placeholder in updateBookPath's SQL, so it must be
                    // refreshed before every write.
                    whereArgs[0] = task.getDuration();
                    updateBookPath(table, selection, whereArgs);
                }
            } else {
                insertRecord(table, task);
            }
        } catch (Throwable e) {
            LOG.E(TAG, table + " updateReadTime error\n" + task.toString(), e);
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Runs "update T set time = 0, bookpath =? where <selection>". The first bind argument is the
     * new bookpath, and the remaining arguments fill the selection's placeholders in order.
     */
    private synchronized void updateBookPath(String table, String selection, Object[] bindArgs) {
        StringBuilder builder = new StringBuilder();
        builder.append("update ").append(table).append(" set ").append(TIME_COLUMN).append(" = 0, ")
                .append(BOOKPATH_COLUMN).append(" =? ")
                .append(" where ").append(selection);
        execSQL(builder.toString(), bindArgs);
        LOG.I(TAG, table + " update \n" + selection + bindArgs.toString());
    }


    /**
     * Decodes each row's bookpath and adds the values into an int. Rows that are empty or fail to
     * parse add 0, and a query failure returns whatever was summed so far.
     */
    private synchronized int sumBookTime(String table, String selection, String[] args) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = query(table, null, selection, args, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String value = cursor.getString(cursor.getColumnIndex(BOOKPATH_COLUMN));
                    int time = 0;
                    try {
                        value = TaskReporter.encodeString(value);
                        if (!TextUtils.isEmpty(value)) {
                            time = Integer.parseInt(value);
                        }
                    } catch (Throwable e) {
                        LOG.e(TAG, e);
                    }
                    result += time;
                }
            }
        } catch (Throwable throwable) {
            LOG.e(TAG, throwable);
        } finally {
            Util.close(cursor);
        }

        return result;
    }


    /**
     * Copies every row of an old table into a new one. Each row becomes a ReadTask carrying the
     * old time, bookpath and date, and all inserts run inside one transaction.
     */
    public void migrateOldTable(String tableName, String newTable) {
        List<ReadTask> list = new ArrayList<>();
        String sql = "select * from " + tableName;
        Cursor cursor = null;
        try {
            cursor = execRawQuery(sql);

            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String bookPath = cursor.getString(cursor.getColumnIndex(BOOKPATH_COLUMN));
                    int time = cursor.getInt(cursor.getColumnIndex(TIME_COLUMN));
                    String bid = cursor.getString(cursor.getColumnIndex(BID_COLUMN));
                    String format = cursor.getString(cursor.getColumnIndex(FORMAT_COLUMN));
                    String account = cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN));
                    String date = cursor.getString(cursor.getColumnIndex(DATE_COLUMN));
                    // An empty resType passes the != 'club' and != 'listen' filters, so migrated
                    // rows count toward the totals.
                    ReadTask task = new ReadTask(new Date(DATE.getFixedTimeStamp()), account, bid, "", format, time, bookPath);
                    // Replaces the date derived from the timestamp with the old row's stored date,
                    // so the day key is kept.
                    task.setDate(date);
                    list.add(task);
                }
            }

        } catch (Throwable e) {
            LOG.e(TAG, e);
        } finally {
            Util.close(cursor);
        }

        // When nothing was read, or the read failed, no transaction is opened.
        if (list.size() == 0) {
            return;
        }
        beginTransaction();
        for (ReadTask task : list) {
            insertRecord(newTable, task);
        }
        setTransactionSuccessful();
        endTransaction();
    }

    /**
     * Runs only when TaskDbHelper reports that it upgraded. Each old table is migrated before any
     * table is dropped, and "if exists" keeps each drop from failing when an old table is absent.
     */
    public void upgradeOldTables() {
        if (!TaskDbHelper.getInstance().upgraded) { //表不存在。无需迁移
            return;
        }
        LOG.E(TAG, "upgradeReadTime \n");
        migrateOldTable(OLD_TODAY_READ_TASK_TABLE, TODAY_DURATION_TABLE);
        migrateOldTable(OLD_HISTORY_READ_TIME_TABLE, HISTORY_DURATION_TABLE);
        migrateOldTable(OLD_TODAY_ACCUMULATE_READ_TIME_TABLE, TODAY_ACCUMULATE_DURATION_TABLE);

        //迁移完毕后清表
        execSQL("drop table if exists " + OLD_TODAY_READ_TASK_TABLE); //today duration
        execSQL("drop table if exists " + OLD_HISTORY_READ_TIME_TABLE); //history duration
        execSQL("drop table if exists " + OLD_TODAY_ACCUMULATE_READ_TIME_TABLE);//today accumulate duration
    }


}
