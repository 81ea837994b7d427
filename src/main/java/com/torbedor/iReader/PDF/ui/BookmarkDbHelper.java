/*
 * Keeps PDF bookmarks in a local SQLite table through one shared helper obtained from getInstance.
 * Writers add or remove rows keyed by file identity and page index. Readers either take a
 * newest-first cursor for a file and turn each row into a BookmarkItem with readBookmark, or look
 * up one file and page pair with findBookmark. Most database methods are synchronized on the
 * helper, so those calls run one at a time across threads. The helper also starts background
 * deletion of a PDF's drawing directories and resets a status table to default view settings.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

public class BookmarkDbHelper extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static BookmarkDbHelper instance;

    public static BookmarkDbHelper getInstance() {
        // Double-checked locking: the outer test skips the lock once the helper exists, and the
        // inner test stops two threads that both passed the outer one from each building a helper.
        if (BookmarkDbHelper.instance == null) {
            synchronized (BookmarkDbHelper.class) {
                if (BookmarkDbHelper.instance == null) {
                    // Built from the application context, so the singleton holds no reference to
                    // an activity.
                    BookmarkDbHelper.instance = new BookmarkDbHelper(APP.getAppContext());
                }
            }
        }
        return BookmarkDbHelper.instance;
    }

    public class BookmarkTableConstants {
        public static final String DB_NAME = "db_local_bookmarks";
        static final int DB_VERSION = 1;
        /**
         * There is no unique key on file and page, so the same bookmark can be stored twice;
         * SQLite assigns _id.
         */
        static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists t_local_bookmarks (_id integer primary key autoincrement, fileidentity text, pageindex integer, addedtime integer, extfield text);";
        static final String TABLE_NAME = "t_local_bookmarks";
        static final String COLUMN_ADDED_TIME = "addedtime";
        static final String COLUMN_TAG = "tag";
        static final String COLUMN_FILE_IDENTITY = "fileidentity";
        static final String COLUMN_PAGE_INDEX = "pageindex";
        static final String COLUMN_EXT_FIELD = "extfield";

    }

    private BookmarkDbHelper(Context context) {
        super(context, BookmarkTableConstants.DB_NAME, null, BookmarkTableConstants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created.
        db.execSQL(BookmarkTableConstants.CREATE_TABLE_SQL);
    }

    /**
     * This empty override replaces SQLiteOpenHelper's default, which throws on a version
     * downgrade, so the existing data opens unchanged.
     */
    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rows come back newest first by added time; the caller owns the returned cursor and must
     * close it.
     */
    public Cursor queryByFileIdentity(String fileId) {
        Cursor query = super.getWritableDatabase().query(BookmarkTableConstants.TABLE_NAME, null,
                BookmarkTableConstants.COLUMN_FILE_IDENTITY + "=?", new String[] {
                    fileId
                }, null, null, BookmarkTableConstants.COLUMN_ADDED_TIME + " desc");
        return query;
    }

    public synchronized void insertBookmark(BookmarkItem bookmark) {
        SQLiteDatabase database = super.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BookmarkTableConstants.COLUMN_ADDED_TIME, bookmark.getAddedTime());
        values.put(BookmarkTableConstants.COLUMN_FILE_IDENTITY, bookmark.getFileIdentity());
        values.put(BookmarkTableConstants.COLUMN_PAGE_INDEX, bookmark.getPageIndex());
        // The extfield column is left null and _id is filled in by SQLite.
        database.insert(BookmarkTableConstants.TABLE_NAME, null, values);
    }

    public synchronized void deleteAll() {
        super.getWritableDatabase().delete(BookmarkTableConstants.TABLE_NAME, null, null);
    }

    public synchronized void deleteByFileIdentity(String fileId) {
        SQLiteDatabase database = super.getWritableDatabase();
        database.delete(BookmarkTableConstants.TABLE_NAME, BookmarkTableConstants.COLUMN_FILE_IDENTITY
                + "=?", new String[] {
            fileId
        });
    }

    /**
     * Matches on file identity and page only, so every row for that page goes regardless of added
     * time; the page is bound as text, e.g. 12 becomes "12".
     */
    public synchronized void deleteBookmark(BookmarkItem bookmark) {
        SQLiteDatabase database = super.getWritableDatabase();
        database.delete(BookmarkTableConstants.TABLE_NAME, new StringBuilder().append(BookmarkTableConstants.COLUMN_FILE_IDENTITY).append("=? and ")
                .append(BookmarkTableConstants.COLUMN_PAGE_INDEX).append("=?").toString(), new String[] {
            bookmark.getFileIdentity(), bookmark.getPageIndex() + ""
        });
    }

    /**
     * Reads the row the cursor already points at; it neither moves nor closes the cursor, so the
     * caller controls iteration.
     */
    public synchronized BookmarkItem readBookmark(Cursor cursor) {
        BookmarkItem bookmark = new BookmarkItem();
        int addedTimeIndex = cursor.getColumnIndex(BookmarkTableConstants.COLUMN_ADDED_TIME);
        int fileIdentityIndex = cursor.getColumnIndex(BookmarkTableConstants.COLUMN_FILE_IDENTITY);
        int pageIndexColumn = cursor.getColumnIndex(BookmarkTableConstants.COLUMN_PAGE_INDEX);

        long addedTime = cursor.getLong(addedTimeIndex);
        String fileIdentity = cursor.getString(fileIdentityIndex);
        int pageIndex = cursor.getInt(pageIndexColumn);
        bookmark.setAddedTime(addedTime);
        bookmark.setFileIdentity(fileIdentity);
        bookmark.setPageIndex(pageIndex);
        return bookmark;
    }

    public synchronized BookmarkItem findBookmark(String fileIdentity, int pageIdx) {
        SQLiteDatabase database = super.getWritableDatabase();
        // No order is given, so with duplicate rows the one returned is whichever SQLite yields
        // first.
        Cursor cursor = database.query(BookmarkTableConstants.TABLE_NAME, null, new StringBuilder().append(BookmarkTableConstants.COLUMN_FILE_IDENTITY).append("=? and ")
                .append(BookmarkTableConstants.COLUMN_PAGE_INDEX).append("=?").toString(), new String[] {
            fileIdentity, pageIdx + ""
        }, null, null, null);
        try {
            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                return readBookmark(cursor);
            }
        } catch (Exception e) {
            LOG.E("spy", e.toString());
        } finally {
            // Runs on every exit, including both returns above, so the cursor is closed each time.
            if (cursor != null)
                cursor.close();
        }
        // Reached only when reading the row threw.
        return null;
    }
    
    /***
     * 在后台线程删除该pdf的笔记涂鸦目录
     * @param path 该pdf的路径
     */
    public void deleteDrawingsAsync(String path){
        // Returns at once; the directory scan and deletion happen on a new thread.
        new Thread(new DeleteAnnotationDrawingsTask(this, path)).start(); 
    }

    public static final String KEY_STATUS = "status";
    public static final String KEY_FORMAT_FLIP = "formatflip";
    public static final String KEY_REFLOW_FLIP = "reflowflip";
    public static final String KEY_IS_PORTRAIT = "isportrait";

    /**
     * Page-turn modes; FLIP_CURL and FLIP_SLIDE below continue this numbering after the reflow
     * values.
     */
    public static final int FLIP_NONE = 0;
    public static final int FLIP_PAGE = 1;

    public static final int REFLOW_NONE = 0;
    public static final int REFLOW_PAGE = 1;
    public static final int REFLOW_SCROLL = 2;
    public static final int FLIP_CURL = 3;
    public static final int FLIP_SLIDE = 4;

    /**
     * Writes defaults into every row of the status table, since the where clause is null: portrait
     * flag 0, curl flipping, paged reflow. Returns true when at least one row changed, false when
     * none did or the update threw.
     */
    public boolean resetStatus() {
        ContentValues values = new ContentValues();
        values.put(KEY_IS_PORTRAIT, 0);
        values.put(KEY_FORMAT_FLIP, FLIP_CURL);
        values.put(KEY_REFLOW_FLIP, REFLOW_PAGE);
        int upRow = 0;
        try {
            upRow = super.getWritableDatabase().update(KEY_STATUS, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upRow > 0;
    }
}
