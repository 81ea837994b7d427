package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

/**
 * Base of the app's databases: a subclass opens mDB in init() and open(); the calls here run on it.
 */
public abstract class DBBase {

    /** One column of a table to create: its name and its SQL type text. */
    public static class ColumnDef {
        public String name;
        public String type;

        public ColumnDef(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    protected SQLiteDatabase mDB;

    public abstract void init();

    public abstract void open();

    public abstract void close();

    public boolean isOpen() {
        return mDB != null && mDB.isOpen();
    }

    /** "create table if not exists table (name type, ...)", with the key columns, if any, unique together. */
    protected String generateCreateTableSql(String table, List<ColumnDef> columns, String... keyColumns) {
        StringBuilder sb = new StringBuilder("create table if not exists ").append(table).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i).name).append(' ').append(columns.get(i).type);
        }
        if (keyColumns != null && keyColumns.length > 0) {
            sb.append(", unique (");
            for (int i = 0; i < keyColumns.length; i++) {
                sb.append(i > 0 ? ", " : "").append(keyColumns[i]);
            }
            sb.append(')');
        }
        return sb.append(')').toString();
    }

    public boolean isTBExist(String table) {
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void beginTransaction() {
        mDB.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDB.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDB.endTransaction();
    }

    public boolean execSQL(String sql) {
        mDB.execSQL(sql);
        return true;
    }

    public void execSQL(String sql, Object[] args) {
        mDB.execSQL(sql, args);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return mDB.rawQuery(sql, args);
    }

    public Cursor execRawQuery(String sql) {
        return mDB.rawQuery(sql, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDB.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDB.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDB.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return mDB.compileStatement(sql);
    }
}
