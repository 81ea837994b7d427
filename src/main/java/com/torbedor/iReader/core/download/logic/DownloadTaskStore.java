/*
 * Single shared DAO over the batchdownload table, one row per download task. toContentValues and
 * cursorToTask convert between DownloadTask and a row, and the generic update, delete and
 * fromCursor overrides cast their argument and delegate to the typed methods. Single-row updates
 * and deletes match rows by book id and chapter id. Database errors are caught and printed, so
 * failing calls return 0 or a partial list rather than throwing.
 */
package com.torbedor.iReader.core.download.logic;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import app.idea.db.BaseDao;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBBase;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务存储
 *
 */
public class DownloadTaskStore extends BaseDao {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static DownloadTaskStore INSTANCE = new DownloadTaskStore();
    //======columns=====
    //下载列表
    public static final String TYPE = "type";
    //书
    public static final String BOOK_ID = "bookId";
    public static final String BOOK_NAME = "bookName";
    //章节
    public static final String CHAPTER_ID = "chapterId";
    public static final String CHAPTER_NAME = "chapterName";
    //下载状态
    public static final String STATUS = "status";
    //进度
    public static final String PROGRESS = "progress";
    //下载核心
    public static final String MEDIA_FILE_PATH = "mediaFilePath";
    public static final String MEDIA_URL = "mediaUrl";
    public static final String MEDIA_TOKEN = "mediaToken";
    public static final String TOKEN_FILE_PATH = "tokenFilePath";
    public static final String FILE_SIZE = "fileSize";

    public static DownloadTaskStore getInstance() {
        return INSTANCE;
    }

    @Override
    protected DBBase getDatabase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return "batchdownload";
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getColumns() {
        ArrayList<DBAdapter.ColumnDef> array = new ArrayList<DBAdapter.ColumnDef>();
        // _id is the only non-text column; the others hold numbers as text, which cursorToTask
        // reads back with getInt and getLong.
        array.add(new DBAdapter.ColumnDef(BaseColumns._ID, "integer primary key autoincrement"));
        array.add(new DBAdapter.ColumnDef(TYPE, "text"));
        array.add(new DBAdapter.ColumnDef(BOOK_ID, "text"));
        array.add(new DBAdapter.ColumnDef(BOOK_NAME, "text"));
        array.add(new DBAdapter.ColumnDef(CHAPTER_ID, "text"));
        array.add(new DBAdapter.ColumnDef(CHAPTER_NAME, "text"));
        array.add(new DBAdapter.ColumnDef(STATUS, "text"));
        array.add(new DBAdapter.ColumnDef(PROGRESS, "text"));
        array.add(new DBAdapter.ColumnDef(MEDIA_FILE_PATH, "text"));
        array.add(new DBAdapter.ColumnDef(MEDIA_URL, "text"));
        array.add(new DBAdapter.ColumnDef(MEDIA_TOKEN, "text"));
        array.add(new DBAdapter.ColumnDef(TOKEN_FILE_PATH, "text"));
        array.add(new DBAdapter.ColumnDef(FILE_SIZE, "text"));
        return array;
    }

    @Override
    protected ContentValues toContentValues(Object o) {
        return toContentValues((DownloadTask) o);
    }

    @Override
    protected Object fromCursor(Cursor cursor) {
        return cursorToTask(cursor);
    }

    /**
     * 插入or更新
     */
    protected ContentValues toContentValues(DownloadTask object) {
        // Columns pair with fields by position here and in cursorToTask, not by name:
        // MEDIA_FILE_PATH holds taskKey, MEDIA_URL holds savePath, MEDIA_TOKEN holds extraInfo and
        // TOKEN_FILE_PATH holds filePath, so both methods must change together. No _id is put, so
        // an insert gets a new autoincrement key.
        ContentValues cv = new ContentValues();
        cv.put(TYPE, object.albumType);
        cv.put(BOOK_ID, object.bookId);
        cv.put(BOOK_NAME, object.albumName);
        cv.put(CHAPTER_ID, object.chapterId);
        cv.put(CHAPTER_NAME, object.chapterName);
        cv.put(STATUS, object.getStatusCode());
        cv.put(PROGRESS, object.position);
        cv.put(MEDIA_FILE_PATH, object.taskKey);
        cv.put(MEDIA_URL, object.savePath);
        cv.put(MEDIA_TOKEN, object.extraInfo);
        cv.put(TOKEN_FILE_PATH, object.filePath);
        cv.put(FILE_SIZE, object.fileSize);
        return cv;
    }

    /**
     * 查询
     */
    protected DownloadTask cursorToTask(Cursor object) {
        DownloadTask task = null;
        // If anything throws before the constructor, null is returned; if it throws after, the
        // task comes back with the remaining fields left at their defaults.
        try {
            int albumType = object.getInt(object.getColumnIndex(TYPE));
            int bookId = object.getInt(object.getColumnIndex(BOOK_ID));
            String bookName = object.getString(object.getColumnIndex(BOOK_NAME));
            int chapterId = object.getInt(object.getColumnIndex(CHAPTER_ID));
            String chapterName = object.getString(object.getColumnIndex(CHAPTER_NAME));
            task = new DownloadTask(bookId, bookName, chapterId, chapterName, albumType);
            task.setStatusCode(object.getInt(object.getColumnIndex(STATUS)));
            task.position = object.getInt(object.getColumnIndex(PROGRESS));
            task.taskKey = object.getString(object.getColumnIndex(MEDIA_FILE_PATH));
            task.savePath = object.getString(object.getColumnIndex(MEDIA_URL));
            task.extraInfo = object.getString(object.getColumnIndex(MEDIA_TOKEN));
            task.filePath = object.getString(object.getColumnIndex(TOKEN_FILE_PATH));
            task.fileSize = object.getLong(object.getColumnIndex(FILE_SIZE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    @Override
    public long update(Object o) {
        return updateChapter((DownloadTask) o);
    }

    /**
     * 更新单个章节状态
     */
    public long updateChapter(DownloadTask object) {
        long result = 0;
        if (object != null) {
            try {
                // Type is not part of the match. A null task or a failing update returns 0.
                result = getDatabase().update(
                        getTableName(),
                        toContentValues(object),
                        BOOK_ID + "=? AND " + CHAPTER_ID + "=?",
                        new String[]{String.valueOf(object.bookId), String.valueOf(object.chapterId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public long delete(Object o) {
        return deleteChapter((DownloadTask) o);
    }

    /**
     * 删除单个章节状态
     */
    public long deleteChapter(DownloadTask object) {
        long result = 0;
        try {
            // A null task throws inside the try and returns 0, like any other failure.
            result = getDatabase().delete(getTableName(), BOOK_ID + "=? AND " + CHAPTER_ID + "=?", new String[]{String.valueOf(object.bookId), String.valueOf(object.chapterId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 全部开始or暂停
     *
     * @param status
     */
    public long updateAllStatus(int status) {
        long result = 0;
        ContentValues cv = new ContentValues();
        cv.put(STATUS, status);
        try {
            // Sets the given status on every row except those whose status is -1; e.g.
            // updateAllStatus(2) moves all other rows to 2 and leaves -1 rows unchanged.
            result = getDatabase().update(getTableName(), cv, STATUS + " !=?", new String[]{String.valueOf(-1)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 全部删除
     */
    public long deleteAll() {
        long result = 0;
        try {
            // A null where clause removes every row.
            result = getDatabase().delete(getTableName(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询全部
     */
    public List<DownloadTask> queryAll() {
        Cursor cursor = null;
        List<DownloadTask> array = new ArrayList<DownloadTask>();
        try {
            // All columns, no filter and no ordering; each row goes through cursorToTask, so a row
            // it cannot read is added as null. An exception stops the loop and returns the tasks
            // read so far, and the cursor is closed in every case.
            cursor = getDatabase().query(getTableName(), null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    array.add(cursorToTask(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            Util.close(cursor);
        }
        return array;
    }
}
