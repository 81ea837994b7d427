/*
 * Opens the app's main SQLite database through one lazily built, shared helper. When the database
 * is first created, onCreate builds the tables, installs the book delete triggers from
 * BookTriggers, and then copies books from an older database file named iReader into booklist. The
 * copy reads each old row and skips those that already carry a nonzero long_data3 value. It then
 * rewrites the file path against the current storage root and maps the old type code before
 * insertBookItem writes the row. Upgrades only call BookTriggers.upgradeTriggers, and downgrades
 * are accepted with no change.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.core.download.logic.DownloadTaskStore;

import app.idea.db.ParagraphIdeaDao;
import app.idea.db.PercentIdeaDao;
import channel.db.OfflineTable;

import java.io.File;

public class IreaderDbHelper extends SQLiteOpenHelper {
    private static IreaderDbHelper sInstance = null;

    private IreaderDbHelper() {
        super(IreaderApplication.getInstance(), DBAdapter.DATABASE_NAME, null, DBAdapter.DATABASE_VER);
    }


    /**
     * Double-checked locking: the first null test keeps later calls cheap, and the second test
     * inside the lock stops two threads that both saw null from each creating a helper.
     */
    public static IreaderDbHelper getInstance() {
        if (null == sInstance) {
            synchronized (IreaderDbHelper.class) {
                if (null == sInstance) {
                    sInstance = new IreaderDbHelper();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBAdapter.getSQLCreateBookList());
        db.execSQL(DBAdapter.getSQLCreateMarkList());
        db.execSQL(DBAdapter.getSQLCreateHighLightList());
        db.execSQL(DBAdapter.getSQLCreateDownloadList());
        db.execSQL(DBAdapter.getSQLCreateHistoryList());
        db.execSQL(DBAdapter.getInstance().getSQLCreateExtraTable());
        db.execSQL(DBAdapter.getInstance().getSQLCreateTxtUploadTable());
        db.execSQL(ParagraphIdeaDao.getInstance().buildCreateTableSql());
        db.execSQL(PercentIdeaDao.getInstance().buildCreateTableSql());
        db.execSQL(OfflineTable.getInstance().buildCreateTableSql());
        db.execSQL(DownloadTaskStore.getInstance().buildCreateTableSql());

        // Triggers come after the tables because SQLite needs booklist to exist before a trigger
        // can be declared on it.
        BookTriggers.getInstance().createTriggers(db);

        // Migration runs last because it inserts into booklist. It is called only from onCreate,
        // so old books are imported once, when the new database file is first created.
        migrateOldBooks(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BookTriggers.getInstance().upgradeTriggers(db);

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // imports the books of the old "iReader" database into the new booklist table
    private synchronized void migrateOldBooks(SQLiteDatabase db) {
        // Nothing is imported when the old file is absent. Any exception while reading it is
        // printed and ends the import, and rows already inserted stay in place.
        String dbpath = PATH.getDataBaseDir() + "iReader";
        if (FILE.isExist(dbpath)) {
            SQLiteDatabase oldDb = null;
            Cursor cursor = null;
            try {
                oldDb = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READONLY);
                cursor = oldDb.query("booklist", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    int intObj = 0;
                    BookItem obj = new BookItem();
                    obj.mName = cursor.getString(cursor.getColumnIndex("name"));
                    obj.mFile = cursor.getString(cursor.getColumnIndex("path"));
                    obj.mCharset = cursor.getString(cursor.getColumnIndex("charset"));
                    obj.mCoverPath = cursor.getString(cursor.getColumnIndex("cover"));
                    obj.mReadPosition = cursor.getString(cursor.getColumnIndex("last_page"));
                    obj.mReadTime = cursor.getLong(cursor.getColumnIndex("last_date"));
                    int ISBN = 0;
                    // A row is skipped only when the old table has a long_data3 column and the
                    // value is non-null and nonzero: NULL and 0 both fall through and the book is
                    // imported, while 5 skips it. isbnString is set only in the non-null branch,
                    // so it just marks that this branch was taken.
                    if ((cursor.getColumnIndex("long_data3")) != -1) {
                        String isbnString = null;
                        if (!cursor.isNull(cursor.getColumnIndex("long_data3"))) {
                            isbnString = "not null";
                            ISBN = cursor.getInt(cursor.getColumnIndex("long_data3"));
                        }
                        if (null != isbnString && 0 != isbnString.length() && 0 != ISBN) {
                            continue;
                        }
                    }
                    fixBookFilePath(obj);
                    // An old type code with no case below, for example 3, produces no insert, so
                    // that book is not migrated.
                    intObj = cursor.getInt(cursor.getColumnIndex("type"));
                    // maps the old type codes to the new book types
                    switch (intObj) {
                        case 2:
                            obj.mType = 1;
                            insertBookItem(db, obj);
                            break;
                        // Old type 1 becomes type 3, and its read position is cleared instead of
                        // carried over.
                        case 1:
                            obj.mType = 3;
                            obj.mReadPosition = "";
                            insertBookItem(db, obj);
                            break;
                        case 4:
                            obj.mType = 2;
                            insertBookItem(db, obj);
                            break;
                        case 10:
                            obj.mType = 5;
                            insertBookItem(db, obj);
                            break;
                        case 12:
                            obj.mType = 8;
                            insertBookItem(db, obj);
                            break;
                        // Types 14 and 15 also copy last_page_title into the read summary; no
                        // other case sets it.
                        case 14:
                            obj.mType = 9;
                            obj.mReadSumary = cursor.getString(cursor.getColumnIndex("last_page_title"));
                            insertBookItem(db, obj);
                            break;
                        case 15:
                            obj.mType = 10;
                            obj.mReadSumary = cursor.getString(cursor.getColumnIndex("last_page_title"));
                            insertBookItem(db, obj);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Util.close(cursor);
            }
        }
    }

    /**
     * Copies the BookItem fields into their booklist columns and inserts the row. Fields the
     * migration never sets are written with whatever a new BookItem holds. A failed insert is not
     * reported, because SQLiteDatabase.insert returns -1 instead of throwing.
     */
    private synchronized void insertBookItem(SQLiteDatabase db, BookItem book) {
        ContentValues cv = new ContentValues();
        cv.put("name", book.mName);
        cv.put("path", book.mFile);
        cv.put("type", book.mType);
        cv.put("coverpath", book.mCoverPath);
        cv.put("coverusedef", book.mIsUserDefCover);
        cv.put("charset", book.mCharset);
        cv.put("pinyin", book.mPinYin);
        cv.put("readposition", book.mReadPosition);
        cv.put("readpercent", book.mReadPercent);
        cv.put("readlasttime", book.mReadTime);
        cv.put("readtotaltime", book.mReadPosition);
        cv.put("readsummary", book.mReadSumary);
        cv.put("readzoom", book.mReadZoom);
        cv.put("readoffsetx", book.mReadOffsetX);
        cv.put("readoffsety", book.mReadOffsetY);
        cv.put("author", book.mAuthor);
        cv.put("bookid", book.mBookID);
        cv.put("isbn", book.mISBN);
        cv.put("pubisher", book.mPublisher);
        cv.put("publishdate", book.mDRMToken);
        cv.put("class", book.mClass);
        cv.put("tags", book.mTags);
        cv.put("downstatus", book.mDownStatus);
        cv.put("downtotalsize", book.mDownTotalSize);
        cv.put("downurl", book.mDownUrl);
        cv.put("shelfcandel", book.mIsDeleteable);
        cv.put("shelfweight", book.mShelfOrderWeight);
        cv.put("shelfhide", book.mShelfHide);
        cv.put("newchapcount", book.mNewChapCount);
        cv.put("autoorder", book.mAutoOrder);
        db.insert("booklist", null, cv);
    }


    // prefixes the file path with the first segment of the storage path if that file exists
    private synchronized void fixBookFilePath(BookItem item) {
        if (item == null)
            return;

        try {
            String filePath = item.mFile;
            String storagePath = StorageUtil.getStoragePath();
            // Takes everything before the second slash of the storage path. For example,
            // "/storage/emulated/0" gives "/storage", so an old path "/emulated/0/a.txt" becomes
            // "/storage/emulated/0/a.txt". If the storage path has no second slash, indexOf
            // returns -1 and substring throws; the catch then leaves mFile as it was.
            String prefixPath = storagePath.substring(0, storagePath.indexOf("/", 1));
            StringBuilder newPath = new StringBuilder();
            if (prefixPath != null && !prefixPath.equals("")) {
                newPath.append(prefixPath);
            }

            newPath.append(filePath);

            File f = new File(newPath.toString());
            if (f.exists()) {
                item.mFile = newPath.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
