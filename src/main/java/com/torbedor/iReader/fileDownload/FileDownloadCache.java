/*
 * Persists download records in a SQLite table keyed by file path, and restores them into a
 * caller's map. loadAll opens the database and reads every row. save and persist write through
 * DatabaseManager.upsert, which inserts a full row for a new path and otherwise updates only the
 * changing columns. Each row holds the FileProperty descriptive JSON and the DownloadParams JSON,
 * with file name, size, URL, status, auto-install flag and creation time in their own columns.
 * Upserts and deletes do nothing while the database is closed, and within this class only loadAll
 * opens it, so loadAll has to run first.
 */
package com.torbedor.iReader.fileDownload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.StringUtil;

import download.DownloadInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class FileDownloadCache {
    /**
     * Also used as the database name. The COL_ names below must stay in step with the literal
     * column names in createTableSql.
     */
    protected static final String TABLE_NAME = "TBFileDownload";
    protected static final int DATABASE_VERSION = 1;
    private static final String COL_ID = "id";
    private static final String COL_UNDERSCORE_ID = "_id";
    private static final String COL_FILE_PATH = "FilePath";
    private static final String COL_BASE = "Base";
    private static final String COL_EXT = "Ext";
    private static final String COL_DOWNLOAD_STATUS = "DownloadStatus";
    private static final String COL_FILE_NAME = "DownloadFileName";
    private static final String COL_FILE_SIZE = "DownloadFileSize";
    private static final String COL_URL = "DownloadURL";
    private static final String COL_AUTO_STATUS = "AutoStatus";
    private static final String COL_EXT2 = "Ext2";
    private static final String COL_EXT3 = "Ext3";
    private static final String COL_EXT4 = "Ext4";
    private static final String COL_EXT5 = "Ext5";
    private static final String COL_EXT6 = "Ext6";
    private DatabaseManager dbManager;
    /**
     * Holds the last status written per file path, in memory only, so save can skip unchanged
     * statuses. It starts empty, so the first save of each path always reaches upsert.
     */
    private LinkedHashMap<String, Integer> statusMap = new LinkedHashMap<String, Integer>();

    protected FileDownloadCache() {
        this.dbManager = new DatabaseManager();
    }

    /**
     * Writes only when the status changes. For example, saving a path with status 3 twice writes
     * once, and a later status 5 writes again. The map is updated even when upsert skips the write
     * because the database is closed.
     */
    public synchronized void save(FileDownload fileDownload) {
        if (fileDownload != null) {
            String filePath = fileDownload.mFileProperty.downloadInfo.filePath;
            if (!this.statusMap.containsKey(filePath) || this.statusMap.get(filePath).intValue() != fileDownload.mFileProperty.downloadInfo.status) {
                this.statusMap.put(filePath, fileDownload.mFileProperty.downloadInfo.status);
                this.dbManager.upsert(fileDownload);
            }
        }
    }

    public synchronized void close() {
        if (this.dbManager != null && this.dbManager.isOpen()) {
            this.dbManager.close();
        }
    }

    /**
     * Writes unconditionally and leaves statusMap untouched, so a later save compares against the
     * last status that save itself recorded.
     */
    protected synchronized void persist(FileDownload fileDownload) {
        if (fileDownload != null && this.dbManager != null) {
            this.dbManager.upsert(fileDownload);
        }
    }

    /**
     * A blank path returns false without touching the database. True means at least one row was
     * deleted.
     */
    protected final synchronized boolean removeByPath(String filePath) {
        if (!StringUtil.isBlank(filePath)) {
            return this.dbManager != null && this.dbManager.deleteByPath(filePath);
        }
        return false;
    }

    /**
     * Opens the database, then adds one entry per readable row, keyed by its restored file path.
     * Rows that fail to parse are skipped. Any thrown error ends the scan early but keeps the
     * entries already added.
     */
    protected synchronized void loadAll(LinkedHashMap<String, FileDownload> fileDownloads) {
        Cursor cursor = null;
        try {
            this.dbManager.open();
            cursor = this.dbManager.queryAll();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FileDownload fileDownload = readFromCursor(cursor);
                    if (fileDownload != null) {
                        fileDownloads.put(fileDownload.mFileProperty.getFilePath(), fileDownload);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Rebuilds a record from one row. FileProperty comes from the Base JSON; file name, URL, path,
     * size, status, auto-install flag, extras and creation time are then overlaid from their own
     * columns. Any failure, such as malformed JSON or a missing Type, returns null.
     */
    private final FileDownload readFromCursor(Cursor cursor) {
        FileDownload fileDownload = null;
        try {
            String basePro = cursor.getString(cursor.getColumnIndex(COL_BASE));
            String extPro = cursor.getString(cursor.getColumnIndex(COL_EXT));
            boolean autoStatus = cursor.getInt(cursor.getColumnIndex(COL_AUTO_STATUS)) == 1;
            String createTime = cursor.getString(cursor.getColumnIndex(COL_EXT2));
            FileProperty fp = FileProperty.fromJson(new JSONObject(basePro));
            fp.autoInstall = autoStatus;
            JSONObject extJson = StringUtil.isEmpty(extPro) ? new JSONObject() : new JSONObject(extPro);
            fp.fileName = cursor.getString(cursor.getColumnIndex(COL_FILE_NAME));
            fp.url = cursor.getString(cursor.getColumnIndex(COL_URL));
            int fileSize = cursor.getInt(cursor.getColumnIndex(COL_FILE_SIZE));
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(COL_DOWNLOAD_STATUS));
            String downloadPath = cursor.getString(cursor.getColumnIndex(COL_FILE_PATH));
            // A row without a path falls back to the default download location for its file name.
            if (StringUtil.isEmpty(downloadPath)) {
                downloadPath = FileDownloadConfig.getDownloadFullPath(fp.fileName);
            }
            DownloadParams params = DownloadParams.fromJson(extJson);
            fp.downloadInfo = new DownloadInfo2(downloadPath, fp.url, fileSize, fp.isRange, true);
            // A stored status of 1 is restored as 2; every other status is kept as it is.
            fp.downloadInfo.status = downloadStatus == 1 ? 2 : downloadStatus;
            fp.extraInfo = params;
            long currentTime = System.currentTimeMillis();
            // Ext2 holds the creation time as text, and an empty or null value takes the current
            // time. A non-numeric value throws, and the row is dropped.
            fp.createTime = createTime != null && !createTime.equals("") ? Long.parseLong(createTime) : currentTime;
            fileDownload = new FileDownload(fp);
        } catch (Exception e) {
        }
        return fileDownload;
    }

    /**
     * Produces "create table if not exists TBFileDownload (id integer primary key
     * autoincrement,FilePath text UNIQUE,...);" with a comma after every column but the last.
     * FilePath is UNIQUE, which makes the path the key used by every lookup, update and delete.
     */
    public static final String createTableSql() {
        ArrayList<ColumnDef> tableField = new ArrayList();
        tableField.add(new ColumnDef("id", "integer primary key autoincrement"));
        tableField.add(new ColumnDef("FilePath", "text UNIQUE"));
        tableField.add(new ColumnDef("Base", "text"));
        tableField.add(new ColumnDef("Ext", "text"));
        tableField.add(new ColumnDef("DownloadStatus", "integer"));
        tableField.add(new ColumnDef("DownloadFileName", "text"));
        tableField.add(new ColumnDef("DownloadFileSize", "integer"));
        tableField.add(new ColumnDef("DownloadURL", "text"));
        tableField.add(new ColumnDef("AutoStatus", "integer"));
        tableField.add(new ColumnDef("Ext2", "text"));
        tableField.add(new ColumnDef("Ext3", "text"));
        tableField.add(new ColumnDef("Ext4", "text"));
        tableField.add(new ColumnDef("Ext5", "text"));
        tableField.add(new ColumnDef("Ext6", "text"));
        StringBuilder strb = new StringBuilder();
        strb.append("create table if not exists ");
        strb.append("TBFileDownload");
        strb.append(" (");
        int idx = 0;
        int size = tableField.size();
        Iterator<ColumnDef> iterator = tableField.iterator();
        while (iterator.hasNext()) {
            ColumnDef col = iterator.next();
            if (col != null) {
                strb.append(col.columnName);
                strb.append(" ");
                strb.append(col.columnType);
                if (idx != size - 1) {
                    strb.append(",");
                }
            }
            idx++;
        }
        strb.append(");");
        return strb.toString();
    }

    /**
     * A name and SQL type pair, used only while building the create statement.
     */
    private static final class ColumnDef {
        public String columnName;
        public String columnType;

        public ColumnDef(String name, String type) {
            this.columnName = name;
            this.columnType = type;
        }
    }

    /**
     * Opens database TBFileDownload at version 1 and creates the table when the file is new.
     * onUpgrade and onDowngrade do nothing, so the schema comes only from createTableSql.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        private DatabaseHelper() {
            super(IreaderApplication.getInstance(), "TBFileDownload", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(FileDownloadCache.createTableSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Owns the helper and the open database handle. Each query and write method returns false or
     * null, or does nothing, while the handle is closed.
     */
    private class DatabaseManager {
        private DatabaseHelper helper;
        private SQLiteDatabase database;

        private DatabaseManager() {
        }

        /**
         * The helper is created lazily, and getWritableDatabase runs onCreate for a new file.
         * Errors are printed and leave the database closed.
         */
        public synchronized void open() {
            if (this.helper == null) {
                this.helper = new DatabaseHelper();
            }
            try {
                if (!isOpen()) {
                    this.database = this.helper.getWritableDatabase();
                }
                ensureOpen();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public synchronized void ensureOpen() {
            if (!isOpen()) {
                open();
            }
        }

        public synchronized void close() {
            if (isOpen()) {
                this.database.close();
            }
        }

        public synchronized boolean isOpen() {
            return this.database != null && this.database.isOpen();
        }

        /**
         * The caller must close the returned cursor. Null means the database is closed.
         */
        private Cursor queryAll() {
            if (isOpen()) {
                return this.database.rawQuery("select * from TBFileDownload", null);
            }
            return null;
        }

        /**
         * Both a SQLite error and a path with no matching row yield false.
         */
        private boolean deleteByPath(String filePath) {
            try {
                if (this.database != null && this.database.isOpen() && this.database.delete(FileDownloadCache.TABLE_NAME, "FilePath =?", new String[]{filePath}) > 0) {
                    return true;
                }
                return false;
            } catch (SQLiteException e) {
                return false;
            }
        }

        /**
         * A new path gets a full row. An existing path updates only Ext, AutoStatus,
         * DownloadStatus and DownloadFileSize, so Base, file name, URL and creation time keep
         * their first-saved values. Any exception is swallowed, and the write is lost.
         */
        private void upsert(FileDownload fileDownload) {
            try {
                if (isOpen() && fileDownload != null) {
                    String parse;
                    ContentValues cv = new ContentValues();
                    // Null extras are stored as an empty string, which readFromCursor reads back
                    // as an empty JSON object.
                    if (fileDownload.mFileProperty.extraInfo == null) {
                        parse = "";
                    } else {
                        parse = fileDownload.mFileProperty.extraInfo.toJson().toString();
                    }
                    String extInfo = parse;
                    // Existence is tested by reading the whole row through queryByPath, so a row
                    // that readFromCursor cannot parse counts as absent here.
                    if (!exists(fileDownload.mDownloadInfo.filePath)) {
                        cv.put(FileDownloadCache.COL_FILE_PATH, fileDownload.mDownloadInfo.filePath);
                        cv.put(FileDownloadCache.COL_BASE, fileDownload.mFileProperty.toJsonString());
                        cv.put(FileDownloadCache.COL_EXT, extInfo);
                        cv.put(FileDownloadCache.COL_AUTO_STATUS, Integer.valueOf(fileDownload.mFileProperty.autoInstall ? 1 : 0));
                        cv.put(FileDownloadCache.COL_EXT2, Long.valueOf(fileDownload.mFileProperty.createTime));
                        cv.put(FileDownloadCache.COL_FILE_NAME, fileDownload.mFileProperty.fileName);
                        cv.put(FileDownloadCache.COL_DOWNLOAD_STATUS, Integer.valueOf(fileDownload.mFileProperty.downloadInfo.status));
                        cv.put(FileDownloadCache.COL_FILE_SIZE, Integer.valueOf(fileDownload.mFileProperty.downloadInfo.totalSize));
                        cv.put(FileDownloadCache.COL_URL, fileDownload.mFileProperty.url);
                        this.database.insert(FileDownloadCache.TABLE_NAME, null, cv);
                    } else {
                        cv.put(FileDownloadCache.COL_EXT, extInfo);
                        cv.put(FileDownloadCache.COL_AUTO_STATUS, Integer.valueOf(fileDownload.mFileProperty.autoInstall ? 1 : 0));
                        cv.put(FileDownloadCache.COL_DOWNLOAD_STATUS, Integer.valueOf(fileDownload.mFileProperty.downloadInfo.status));
                        cv.put(FileDownloadCache.COL_FILE_SIZE, Integer.valueOf(fileDownload.mFileProperty.downloadInfo.totalSize));
                        this.database.update(FileDownloadCache.TABLE_NAME, cv, "FilePath= ?", new String[]{fileDownload.mDownloadInfo.filePath});
                    }
                }
            } catch (Exception e) {
            }
        }

        private boolean exists(String id) {
            return queryByPath(id) != null;
        }

        /**
         * Returns the first matching row as a record. It returns null when nothing matches, the
         * database is closed or a SQLException occurs. The cursor is closed on every path, and
         * other throwables are rethrown after closing.
         */
        private FileDownload queryByPath(String filePath) {
            Cursor cursor = null;
            try {
                if (isOpen()) {
                    cursor = this.database.query(FileDownloadCache.TABLE_NAME, null, "FilePath=?", new String[]{filePath}, null, null, null);
                    if (cursor.moveToFirst()) {
                        FileDownload readFromCursor = FileDownloadCache.this.readFromCursor(cursor);
                        if (cursor != null) {
                            cursor.close();
                        }
                        return readFromCursor;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            } catch (SQLException sql) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }
}
