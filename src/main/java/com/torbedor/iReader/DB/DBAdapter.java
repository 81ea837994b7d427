/*
 * Keeps the reader's local library in one SQLite database behind a lazily created singleton
 * adapter. It builds CREATE TABLE statements from ColumnDef lists and reads and writes books,
 * their shelf placement, bookmarks, highlights with joined ideas, downloads, history, extra book
 * metadata, uploads, sign-in records and open-mode settings. A booklist row sits on the shelf
 * through shelfitem rows whose shelfItemId is the booklist id; shelfItemOrder and
 * shelfItemOrderInFolder sort them ascending. Callers take getInstance and then open(), because
 * init sets mDB, which execSQL and execRawQuery use directly. The insert, update and delete
 * overrides invalidate the CloudSyncManager cache whenever the table is booklist, shelfitem or
 * book_ext.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import app.book.BookDrawStyle;
import app.book.BookInfo2;
import app.book.LocalFileItem;
import app.bookshelf.sync.CloudSyncManager;
import app.bookshelf.sync.FreeLimitManager;
import app.chapter.UpdateItem;
import app.download.BookDownloadManager;
import app.idea.db.ParagraphIdeaDao;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.PDF.ui.BookmarkDbHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.bookshelf.ui.ShelfItemInfo;
import com.torbedor.iReader.cartoon.CartoonOpenType;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.idea.bean.HighLightGroup;
import com.torbedor.iReader.online.HistoryItem;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import download.DownloadInfo2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;

public class DBAdapter extends DBBase {

    /**
     * One column of a table definition. The getSQLCreate* builders write columnName and columnType
     * joined by a space, with commas between columns, so columnType carries constraints such as
     * "primary key autoincrement" or "UNIQUE" as well as the SQL type.
     */
    public static class ColumnDef {
        public String columnName;
        public String columnType;

        public ColumnDef(String name, String type) {
            columnName = name;
            this.columnType = type;
        }
    }

    /**
     * Created by getInstance on first use and set back to null by close(), so the next getInstance
     * after a close builds a new adapter that must be opened again.
     */
    private static DBAdapter instance = null;
    /**
     * Fetched once in init from IreaderDbHelper.getInstance() and then reused to get the writable
     * database.
     */
    private IreaderDbHelper dbHelper;
    public static final String DATABASE_NAME = "iReader.db";
    public static final String DATABASE_NAME_OLD = "iReader";
    public static final int DATABASE_VER = 10;

    public static final String DATABASE_MARKET_NAME = "market.db";
    public static final int DATABASE_MARKET_VER = 10;


    public static final int WEIGHT_BOOK_NET = -1000;

    public static final String TABLENAME_BOOK_EXT = "book_ext";
    public static final String TABLENAME_SHELFITEM = "shelfitem";
    public static final String TABLENAME_BOOKLIST = "booklist";

    public static final String TABLENAME_MARKLIST = "marklist";

    public static final String TABLENAME_DRM = "drm";
    public static final String TABLENAME_HIGHLIGHT = "highlight";



    public static final String TABLENAME_HISTORY = "history";

    public static final String TABLENAME_DOWNLOAD = "download";

    public static final String TABLENAME_TXTUPLOAD = "txtupload";


    public static final String TABLENAME_SIGN = "sign";


    public static final String TABLENAME_OPEN_MODE_AC = "openmode";
    public static final String TABLENAME_EDITOR_PACK = "zyeditorpack";
    public static final String TABLENAME_EDITOR_EMOT = "zyeditoremot";

    public static final String TABLENAME_EXTRA = "extra";
    public static final String TABLENAME_BATCHDOWNLOAD = "batchdownload";

    public static final String KEY_HISTORY_ID = "_id";

    public static final String KEY_HISTORY_INFO = "info";


    public static final String KEY_MARK_BOOK_ID = "markbookid";

    public static final String KEY_MARK_SUMMARY = "marksummary";

    public static final String KEY_MARK_READ_POSITION = "markposition";

    public static final String KEY_MARK_READ_PERCENT = "markpercent";

    public static final String KEY_MARK_STYLE = "markstyle";

    public static final String KEY_MARK_TIME = "marktime";

    public static final String KEY_MARK_UNIQUECHECK = "uniquecheck";
    public static final String KEY_HIGHLIGHT_SUMMARY = "summary";

    public static final String KEY_HIGHLIGHT_REMARK = "remark";

    public static final String KEY_HIGHLIGHT_STYLE = "style";

    public static final String KEY_HIGHLIGHT_COLOR = "color";

    public static final String KEY_HIGHLIGHT_POSITION_S = "positionstart";

    public static final String KEY_HIGHLIGHT_POSITION_E = "positionend";

    public static final String KEY_HIGHLIGHT_POSITION_S_LONG = "positionstartL";

    public static final String KEY_HIGHLIGHT_POSITION_E_LONG = "positionendL";







    public static final String KEY_ID = "id";

    /**
     * booklist's key column is "id"; several queries alias it to "_id" so that cursor readers such
     * as creatHolder find it under that name, while fillBookItem needs the plain "id".
     */
    public static final String KEY_ID_AS = "_id";

    public static final String KEY_BOOK_PATH = "path";

    public static final String KEY_BOOK_NAME = "name";

    public static final String KEY_BOOK_TYPE = "type";

    public static final String KEY_BOOK_COVER_PATH = "coverpath";

    public static final String KEY_BOOK_COVER_USE_DEF = "coverusedef";

    public static final String KEY_BOOK_ISBN = "isbn";
    public static final String KEY_BOOK_CHARSET = "charset";

    /**
     * The stored column name is "pubisher" in both booklist and extra, and every query here uses
     * that exact spelling.
     */
    public static final String KEY_BOOK_PUBLISHER = "pubisher";

    /**
     * In every writer and reader of booklist here, the publishdate column carries the BookItem's
     * mDRMToken.
     */
    public static final String KEY_BOOK_PUBLISH_Date = "publishdate";

    public static final String KEY_BOOK_CLASS = "class";

    public static final String KEY_BOOK_AUTHOR = "author";

    public static final String KEY_BOOK_ID = "bookid";

    public static final String KEY_BOOK_READ_LAST_TIME = "readlasttime";

    public static final String KEY_BOOK_READ_PERCENT = "readpercent";

    public static final String KEY_BOOK_PINYIN = "pinyin";

    public static final String KEY_BOOK_READ_POSITION = "readposition";

    public static final String KEY_BOOK_READ_OFFSET_X = "readoffsetx";

    public static final String KEY_BOOK_READ_OFFSET_Y = "readoffsety";


    public static final String KEY_BOOK_READ_ZOOM = "readzoom";

    public static final String KEY_BOOK_READ_TOTAL_TIME = "readtotaltime";

    public static final String KEY_BOOK_READ_SUMMARY = "readsummary";

    public static final String KEY_BOOK_DOWN_URL = "downurl";

    public static final String KEY_BOOK_DOWN_TOTAL_SIZE = "downtotalsize";

    public static final String KEY_BOOK_SHELF_WEIGHT = "shelfweight";
    public static final String KEY_BOOK_SHELF_CAN_DEL = "shelfcandel";

    public static final String KEY_BOOK_SHELF_HIDE = "shelfhide";

    public static final String KEY_BOOK_DOWN_STATUS = "downstatus";

    public static final String KEY_BOOK_NEW_CHAP_COUNT = "newchapcount";

    public static final String KEY_BOOK_AUTO_ORDER = "autoorder";

    public static final String KEY_BOOK_STATUS = "bookstatus";

    public static final String KEY_BOOK_TAGS = "tags";
    /**
     * The item_ext_txt* names are shared by book_ext, shelfitem and extra. The only one written in
     * this class is shelfitem's item_ext_txt1, which holds a folder name's pinyin from
     * SearchLocalBookUtil.getPinYin.
     */
    public static final String KEY_BOOK_EXT_EXT1 = "item_ext_txt1";
    public static final String KEY_BOOK_EXT_EXT2 = "item_ext_txt2";
    public static final String KEY_BOOK_EXT_EXT3 = "item_ext_txt3";
    public static final String KEY_BOOK_EXT_EXT4 = "item_ext_txt4";

    public static final String KEY_BOOK_EXT_EXT5 = "item_ext_txt5";
    public static final String KEY_BOOK_EXT_EXT6 = "item_ext_txt6";
    public static final String KEY_BOOK_EXT_EXT7 = "item_ext_txt7";
    public static final String KEY_BOOK_EXT_EXT8 = "item_ext_txt8";
    public static final String KEY_BOOK_EXT_EXT9 = "item_ext_txt9";
    public static final String KEY_BOOK_EXT_EXT10 = "item_ext_txt10";

    /**
     * book_ext links a booklist row (book_list_id, its primary key) to a resource id, type,
     * version and name; insertBook and the other insert paths add a row when the item's
     * mResourceType is 1.
     */
    public static final String KEY_BOOK_EXT_ID = "resource_id";
    public static final String KEY_BOOK_EXT_ITEM_ID = "book_list_id";
    public static final String KEY_BOOK_EXT_NAME = "resource_name";
    public static final String KEY_BOOK_EXT_TYPE = "resource_type";
    public static final String KEY_BOOK_EXT_VERSION = "resource_version";

    public static final String KEY_BOOK_CATEGORYNAME = "categoryName";
    public static final String KEY_BOOK_CATEGORYID = "categoryId";
    public static final String KEY_BOOK_PUBLISHERID = "publisherId";

    /**
     * shelfItemType values used here: 1 for a book placed directly on the shelf, 2 for a folder
     * row (shelfItemId -1, named by shelfItemClass), 3 for a book inside a folder, and 5 for the
     * row that checkBookShelfTable pins for the single booklist entry of type 13.
     */
    public static final String KEY_SHELF_ITEM_ID = "shelfItemId";
    public static final String KEY_SHELF_ITEM_TYPE = "shelfItemType";
    /**
     * Sort key among top-level rows (types 1 and 2); books inside folders hold -1 here. New rows
     * take the current minimum minus one to come first, and 1000000 is the base used when the
     * shelf is empty or gets renumbered.
     */
    public static final String KEY_SHELF_ITEM_ORDER = "shelfItemOrder";
    /**
     * Sort key of a type 3 row within its folder; top-level rows hold -1 here.
     */
    public static final String KEY_SHELF_ITEM_ORDER_IN_FOLDER = "shelfItemOrderInFolder";
    public static final String KEY_SHELF_ITEM_CLASS = "shelfItemClass";
    public static final String KEY_SHELF_ITEM_EXT1 = "item_ext_txt1";
    public static final String KEY_SHELF_ITEM_EXT2 = "item_ext_txt2";
    public static final String KEY_SHELF_ITEM_EXT3 = "item_ext_txt3";
    public static final String KEY_SHELF_ITEM_EXT4 = "item_ext_txt4";
    public static final String KEY_SHELF_ITEM_EXT5 = "item_ext_txt5";
    public static final String KEY_SHELF_ITEM_EXT6 = "item_ext_txt6";
    public static final String KEY_SHELF_ITEM_EXT7 = "item_ext_txt7";

    public static final String KEY_EXTRA_EXT_EXT1 = "item_ext_txt1";
    public static final String KEY_EXTRA_EXT_EXT2 = "item_ext_txt2";
    public static final String KEY_EXTRA_EXT_EXT3 = "item_ext_txt3";
    public static final String KEY_EXTRA_EXT_EXT4 = "item_ext_txt4";

    public static final String KEY_DOWNLOAD_ID = "_id";

    public static final String KEY_DOWNLOAD_URL = "url";

    public static final String KEY_DOWNLOAD_PATH_NAME = "path";

    public static final String KEY_DOWNLOAD_SHOW_NAME = "name";

    public static final String KEY_DOWNLOAD_IMAGE_URL = "image_url";

    public static final String KEY_DOWNLOAD_TYPE = "type";

    public static final String KEY_DOWNLOAD_STATUS = "status";

    public static final String KEY_DOWNLOAD_SIZE_STR = "size_str";

    public static final String KEY_DOWNLOAD_FILE_SIZE = "file_size";
    public static final String KEY_EXT_INT1 = "ext_int1";

    public static final String KEY_EXT_INT2 = "ext_int2";

    public static final String KEY_EXT_INT3 = "ext_int3";

    /**
     * In booklist, ext_txt2 stores BookItem.mPicUrl, ext_txt3 the full pinyin from getPinYinALL,
     * and ext_int1 the mBookSrc value, as written by toContentValues, updateBook and the insert
     * paths.
     */
    public static final String KEY_EXT_TXT1 = "ext_txt1";

    public static final String KEY_EXT_TXT2 = "ext_txt2";

    public static final String KEY_EXT_TXT3 = "ext_txt3";

    public static final String KEY_EXT_DATE = "time";

    public static final String KEY_EXT_UNIQUECHECK = "uniquecheck";

    public static final String KEY_EXT_PARAMS1 = "params1";
    public static final String KEY_EXT_PARAMS2 = "params2";
    public static final String KEY_EXT_PARAMS3 = "params3";
    public static final String KEY_EXT_PARAMS4 = "params4";
    public static final String KEY_EXT_PARAMS5 = "params5";
    public static final String KEY_EXT_PARAMS6 = "params6";
    public static final String KEY_EXT_PARAMS7 = "params7";
    public static final String KEY_EXT_PARAMS8 = "params8";
    public static final String KEY_EXT_PARAMS9 = "params9";
    public static final String KEY_EXT_PARAMS10 = "params10";

    public static final String KEY_IDEASWITCH_BOOKID = "bookId";
    public static final String KEY_IDEASWITCH_SWITCH = "switch";
    public static final String KEY_IDEASWITCH_EXT1 = "ext1";
    public static final String KEY_IDEASWITCH_EXT2 = "ext2";

    public static final String KEY_TXT_BOOKNAME = "bookname";

    public static final String KEY_TXT_USERNAME = "username";

    public static final String KEY_SIGN_URL = "signurl";

    public static final String KEY_SIGN_USERID = "userid";
    public static final String KEY_SIGN_DATE = "signdate";
    public static final String KEY_SIGN_ISSIGNED = "is_signed";
    public static final String KEY_SIGN_CONSEC_TIMES = "consec_times";
    public static final String KEY_SIGN_ACCUMULATE_TIMES = "accumulate_times";
    public static final String KEY_SIGN_RESIGNABLE_TIMES = "resignable_times";
    public static final String KEY_SIGN_CURRENT_TS = "current_ts";
    public static final String KEY_SIGN_TODAY_GIFT = "today_gift";
    public static final String KEY_SIGN_TEXT = "text";
    public static final String KEY_SIGN_EXPIRED = "expired";
    public static final String KEY_SIGN_EXT1 = "ext1";
    public static final String KEY_SIGN_EXT2 = "ext2";

    public static final String KEY_OLD_ID = "id";

    public static final String KEY_OLD_TYPE = "type";

    public static final String KEY_OLD_PATH = "path";

    public static final String KEY_OLD_NAME = "name";

    public static final String KEY_OLD_CHARSET = "charset";

    public static final String KEY_OLD_AUTHOR = "author";

    public static final String KEY_OLD_CLASS = "class";

    public static final String KEY_OLD_COVER = "cover";

    public static final String KEY_OLD_LAST_DATE = "last_date";

    public static final String KEY_OLD_LAST_PAGE = "last_page";

    public static final String KEY_OLD_FLOAT_DATA1 = "float_data1";

    public static final String KEY_OLD_LONG_DATA1 = "long_data1";

    public static final String KEY_OLD_LONG_DATA2 = "long_data2";

    public static final String KEY_OLD_LONG_DATA4 = "long_data4";

    public static final String KEY_OLD_LONG_DATA5 = "long_data5";

    public static final String KEY_OLD_LONG_DATA6 = "long_data6";

    public static final String KEY_OLD_LAST_PAGE_TITLE = "last_page_title";

    public static final String KEY_OLD_FLOAT_DATA2 = "float_data2";

    public static final String KEY_OLD_LONG_DATA = "long_data";

    public static final String KEY_OLD_FLOAT_DATA = "float_data";

    public static final String KEY_OLD_LAST_STR_DATA = "last_str_data";

    public static final String KEY_OLD_EXTRA_STRING_DATA = "extra_string_data";

    public static final String KEY_OLD_FLOAT_DATA3 = "float_data3";

    public static final String KEY_OLD_ENABLE_SETTING = "enable_setting";

    public static final String KEY_OLD_IS_DOWNLOAD = "long_data3";

    public static final String KEY_OLD_DL_BOOKID = "downLoadBookId";

    public static final String KEY_OLD_DL_URL = "downLoadUrl";

    public static final String KEY_OLD_DL_FILENAME = "downLoadFileName";

    public static final String KEY_OLD_DL_SHOWNAME = "downLoadShowName";

    public static final String KEY_OLD_DL_FILELENGTH = "downLoadFileLength";

    public static final String KEY_AC_BOOKID = "bookId";

    public static final String KEY_AC_READ_TYPE = "readType";

    public static final String KEY_AC_SCREEN_MODE = "screenMode";

    public static final String KEY_AC_OPEN_TYPE_INIT = "initialOpenType";

    public static final String KEY_AC_OPEN_TYPE_CUSTOM = "customOpenType";

    /**
     * Lists one folder: books whose booklist class equals the single bound argument and whose
     * shelfitem row is type 3, joined on x.id = y.shelfItemId. "group by id" makes a book with
     * several shelf rows appear once, and the rows come sorted by in-folder order.
     */
    public static String QUERY_SHELFITEM_BOOKS = "select " + KEY_ID + " AS _id," + KEY_BOOK_NAME + ","
            + KEY_BOOK_PATH + "," + KEY_BOOK_COVER_PATH + "," + KEY_BOOK_ID + "," + KEY_BOOK_COVER_USE_DEF + ","
            + KEY_BOOK_TYPE + "," + KEY_BOOK_DOWN_STATUS + "," + KEY_BOOK_DOWN_URL + "," + KEY_BOOK_DOWN_TOTAL_SIZE
            + "," + KEY_BOOK_SHELF_WEIGHT + "," + KEY_BOOK_SHELF_CAN_DEL + "," + KEY_BOOK_SHELF_HIDE + ","
            + KEY_BOOK_NEW_CHAP_COUNT + "," + KEY_BOOK_AUTO_ORDER + "," + KEY_BOOK_READ_LAST_TIME + ","
            + KEY_BOOK_READ_PERCENT + "," + KEY_BOOK_CLASS + "," + KEY_BOOK_STATUS + "," + KEY_BOOK_AUTHOR + ","
            + KEY_BOOK_READ_SUMMARY + "," + KEY_BOOK_PINYIN + "," + KEY_BOOK_READ_POSITION + "," + KEY_EXT_TXT3
            + "," + KEY_EXT_INT1 + "," + KEY_SHELF_ITEM_ORDER + "," + KEY_SHELF_ITEM_ORDER_IN_FOLDER + " from "
            + TABLENAME_BOOKLIST + " x," + TABLENAME_SHELFITEM
            + " y where class == ? and shelfItemType == 3 and x.id = y.shelfItemId group by id order by shelfItemOrderInFolder";

    /**
     * Every book except type 13 whose class is one of six bound values or is null, in top-level
     * order. queryAllBookWithoutCategory supplies exactly six arguments, so the placeholder count
     * and that array have to change together.
     */
    public static String QUERY_ALL_BOOK_WITHOUT_CATEGORY = "select " + KEY_ID + " AS _id," + KEY_BOOK_NAME + ","
            + KEY_BOOK_PATH + "," + KEY_BOOK_COVER_PATH + "," + KEY_BOOK_ID + "," + KEY_BOOK_COVER_USE_DEF + ","
            + KEY_BOOK_TYPE + "," + KEY_BOOK_DOWN_STATUS + "," + KEY_BOOK_DOWN_URL + "," + KEY_BOOK_DOWN_TOTAL_SIZE
            + "," + KEY_BOOK_SHELF_WEIGHT + "," + KEY_BOOK_SHELF_CAN_DEL + "," + KEY_BOOK_SHELF_HIDE + ","
            + KEY_BOOK_NEW_CHAP_COUNT + "," + KEY_BOOK_AUTO_ORDER + "," + KEY_BOOK_READ_LAST_TIME + ","
            + KEY_BOOK_READ_PERCENT + "," + KEY_BOOK_CLASS + "," + KEY_BOOK_STATUS + "," + KEY_BOOK_AUTHOR + ","
            + KEY_BOOK_READ_SUMMARY + "," + KEY_BOOK_PINYIN + "," + KEY_BOOK_READ_POSITION + "," + KEY_EXT_TXT3
            + "," + KEY_EXT_INT1 + "," + KEY_SHELF_ITEM_ORDER + "," + KEY_SHELF_ITEM_ORDER_IN_FOLDER + " from "
            + TABLENAME_BOOKLIST + " x," + TABLENAME_SHELFITEM + " y where " + KEY_BOOK_TYPE + " <> "
            + 13 + " and  " + "( " + KEY_BOOK_CLASS + " in (?,?,?,?,?,?) or "
            + KEY_BOOK_CLASS + " is null ) and x.id == y.shelfItemId order by " + KEY_SHELF_ITEM_ORDER;

    /**
     * Column indexes cached by queryShelfItemById the first time it reads a row; they stay correct
     * only while "select * from shelfitem" keeps the same column layout.
     */
    public static int STATIC_KEY_SHELF_ITEM_ID = -1;
    public static int STATIC_KEY_SHELF_ITEM_TYPE = -1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER = -1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = -1;
    public static int STATIC_KEY_SHELF_ITEM_CLASS = -1;

    /**
     * Ends with "x.id == " so queryBookWithHolder can append the numeric shelf item id. The
     * selected columns, including the _id alias and both order columns, are the layout creatHolder
     * caches its indexes for.
     */
    public static String QUERY_BOOK_WITH_HOLDER = "select " + KEY_ID + " AS _id," + KEY_BOOK_NAME + "," + KEY_BOOK_PATH
            + "," + KEY_BOOK_COVER_PATH + "," + KEY_BOOK_ID + "," + KEY_BOOK_COVER_USE_DEF + "," + KEY_BOOK_TYPE + ","
            + KEY_BOOK_DOWN_STATUS + "," + KEY_BOOK_DOWN_URL + "," + KEY_BOOK_DOWN_TOTAL_SIZE + ","
            + KEY_BOOK_SHELF_WEIGHT + "," + KEY_BOOK_SHELF_CAN_DEL + "," + KEY_BOOK_SHELF_HIDE + ","
            + KEY_BOOK_NEW_CHAP_COUNT + "," + KEY_BOOK_AUTO_ORDER + "," + KEY_BOOK_READ_LAST_TIME + ","
            + KEY_BOOK_READ_PERCENT + "," + KEY_BOOK_CLASS + "," + KEY_BOOK_STATUS + "," + KEY_BOOK_AUTHOR + ","
            + KEY_BOOK_READ_SUMMARY + "," + KEY_BOOK_PINYIN + "," + KEY_BOOK_READ_POSITION + "," + KEY_EXT_TXT3
            + "," + KEY_EXT_INT1 + ", y." + KEY_SHELF_ITEM_ORDER + ", y." + KEY_SHELF_ITEM_ORDER_IN_FOLDER + " from "
            + TABLENAME_BOOKLIST + " x," + TABLENAME_SHELFITEM + " y where " + " x." + KEY_ID + " == y."
            + KEY_SHELF_ITEM_ID + " and x." + KEY_ID + " == ";


    private static int cachedKeyIndex1 = -1;
    private static int cachedKeyIndex2 = -1;
    private static int lastOrder = -1;
    private static int cachedKeyIndex4 = -1;
    private static int cachedKeyIndex5 = -1;
    private static int cachedKeyIndex6 = -1;
    private static int bookIdColumn = -1;
    private static int cachedKeyIndex8 = -1;
    private static int authorColumn = -1;
    private static int cachedClassId = -1;

    private static int cachedKeyIndex11 = -1;
    private static int cachedKeyIndex12 = -1;
    private static int cachedKeyIndex13 = -1;
    private static int cachedKeyIndex14 = -1;
    private static int cachedKeyIndex15 = -1;
    private static int cachedKeyIndex16 = -1;



    /**
     * Private, so the only adapter is the one getInstance hands out.
     */
    private DBAdapter() {

    }

    /**
     * Creates the helper and the writable database only when each is missing, so repeated calls do
     * nothing. A failure in getWritableDatabase is printed and swallowed, which leaves mDB unset;
     * execSQL and execRawQuery then fail inside their own try blocks and only print the error.
     */
    @Override
    public void init() {
        if (dbHelper == null) {
            dbHelper = IreaderDbHelper.getInstance();
        }
        if (mDB == null) {
            try {
                mDB = dbHelper.getWritableDatabase();
            } catch (Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Creates the adapter on first call under the class lock. It does not open the database, so
     * callers still need open() before the first query.
     */
    public static DBAdapter getInstance() {
        if (instance == null) {
            synchronized (DBAdapter.class) {
                if (instance == null) {
                    instance = new DBAdapter();
                }
            }
        }
        return instance;
    }


    /**
     * Builds the booklist DDL by writing each ColumnDef as "name type" with a comma after all but
     * the last; the first two entries produce "create table if not exists booklist (id integer
     * primary key autoincrement,path text UNIQUE,". Because path is UNIQUE, one file path can have
     * at most one booklist row, which is why insertUpdateBook also matches rows by path.
     */
    public static String getSQLCreateBookList() {
        ArrayList<ColumnDef> listColumn = new ArrayList<ColumnDef>();
        listColumn.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        listColumn.add(new ColumnDef(KEY_BOOK_PATH, "text UNIQUE"));
        listColumn.add(new ColumnDef(KEY_BOOK_NAME, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_TYPE, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_COVER_PATH, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_COVER_USE_DEF, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_CHARSET, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_PINYIN, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_READ_POSITION, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_READ_PERCENT, "real"));
        listColumn.add(new ColumnDef(KEY_BOOK_READ_LAST_TIME, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_READ_TOTAL_TIME, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_READ_SUMMARY, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_READ_ZOOM, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_READ_OFFSET_X, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_READ_OFFSET_Y, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_AUTHOR, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_ID, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_ISBN, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_PUBLISHER, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_PUBLISH_Date, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_CLASS, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_TAGS, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_DOWN_URL, "text"));
        listColumn.add(new ColumnDef(KEY_BOOK_DOWN_TOTAL_SIZE, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_SHELF_WEIGHT, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_SHELF_CAN_DEL, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_SHELF_HIDE, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_DOWN_STATUS, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_NEW_CHAP_COUNT, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_AUTO_ORDER, "integer"));
        listColumn.add(new ColumnDef(KEY_BOOK_STATUS, "integer"));
        listColumn.add(new ColumnDef(KEY_EXT_TXT1, "text"));
        listColumn.add(new ColumnDef(KEY_EXT_TXT2, "text"));
        listColumn.add(new ColumnDef(KEY_EXT_TXT3, "text"));
        listColumn.add(new ColumnDef(KEY_EXT_INT1, "integer"));
        listColumn.add(new ColumnDef(KEY_EXT_INT2, "integer"));
        listColumn.add(new ColumnDef(KEY_EXT_INT3, "integer"));
        StringBuilder sqlStr = new StringBuilder();
        sqlStr.append("create table if not exists ");
        sqlStr.append(TABLENAME_BOOKLIST);
        sqlStr.append(" (");
        int count = listColumn.size();
        for (int i = 0; i < count; i++) {
            ColumnDef col = listColumn.get(i);
            if (col != null) {
                sqlStr.append(col.columnName);
                sqlStr.append(" ");
                sqlStr.append(col.columnType);
                if (i != count - 1) {
                    sqlStr.append(",");
                }
            }
        }
        sqlStr.append(");");
        return sqlStr.toString();
    }

    /**
     * uniquecheck is UNIQUE, and insertBookMark fills it with the book id followed by the position
     * string, so one book holds at most one bookmark per position. Example: book id 12 and
     * position "345" give "12345". percent and time are declared text here although BookMark holds
     * numbers.
     */
    public static String getSQLCreateMarkList() {
        ArrayList<ColumnDef> listColumn = new ArrayList<ColumnDef>();
        listColumn.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        listColumn.add(new ColumnDef(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
        listColumn.add(new ColumnDef(KEY_MARK_BOOK_ID, "integer"));
        listColumn.add(new ColumnDef(KEY_MARK_SUMMARY, "text"));
        listColumn.add(new ColumnDef(KEY_MARK_READ_POSITION, "text"));
        listColumn.add(new ColumnDef(KEY_MARK_READ_PERCENT, "text"));
        listColumn.add(new ColumnDef(KEY_MARK_STYLE, "integer"));
        listColumn.add(new ColumnDef(KEY_MARK_TIME, "text"));
        StringBuilder sqlStr = new StringBuilder();
        sqlStr.append("create table if not exists ");
        sqlStr.append(TABLENAME_MARKLIST);
        sqlStr.append(" (");
        int count = listColumn.size();
        for (int i = 0; i < count; i++) {
            ColumnDef col = listColumn.get(i);
            if (col != null) {
                sqlStr.append(col.columnName);
                sqlStr.append(" ");
                sqlStr.append(col.columnType);
                if (i != count - 1) {
                    sqlStr.append(",");
                }
            }
        }
        sqlStr.append(");");
        return sqlStr.toString();
    }

    /**
     * Uses the same UNIQUE uniquecheck rule as marklist, built in buildValues from book id, start
     * and end. Positions are stored twice: as text in positionstart and positionend, and as
     * integers in the two L columns. bookid here holds the booklist row id, which
     * queryHighLightByUnique relies on when joining.
     */
    public static String getSQLCreateHighLightList() {
        ArrayList<ColumnDef> listColumn = new ArrayList<ColumnDef>();
        listColumn.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        listColumn.add(new ColumnDef(KEY_BOOK_ID, "integer"));
        listColumn.add(new ColumnDef(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_SUMMARY, "text"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_REMARK, "text"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_STYLE, "integer"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_COLOR, "integer"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_S, "text"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_E, "text"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_S_LONG, "integer"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_E_LONG, "integer"));

        StringBuilder sqlStr = new StringBuilder();
        sqlStr.append("create table if not exists ");
        sqlStr.append(TABLENAME_HIGHLIGHT);
        sqlStr.append(" (");
        int count = listColumn.size();
        for (int i = 0; i < count; i++) {
            ColumnDef col = listColumn.get(i);
            if (col != null) {
                sqlStr.append(col.columnName);
                sqlStr.append(" ");
                sqlStr.append(col.columnType);
                if (i != count - 1) {
                    sqlStr.append(",");
                }
            }
        }
        sqlStr.append(");");
        return sqlStr.toString();
    }


    /**
     * Runs init only when the base class reports the database as closed. Synchronized together
     * with close so an open and a close do not interleave.
     */
    @Override
    public synchronized void open() {
        if (!isOpen()) {
            init();
        }
    }

    /**
     * Closes the database and drops the singleton, so the next getInstance returns a new adapter
     * that needs open() again. When mDB is null nothing happens and the instance is kept.
     */
    @Override
    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
            instance = null;
        }
    }


    /**
     * Synchronized so two inserts of the same bookmark run one at a time against the UNIQUE
     * uniquecheck column. Returns what the insert override returns, which is 0 when the base
     * insert threw.
     */
    synchronized public long insertBookMark(BookMark bookMark)
    {
        ContentValues values = new ContentValues();
        values.put("markbookid", bookMark.mBookID);
        values.put("marksummary", bookMark.mSummary);
        values.put("markposition", bookMark.mPositon);
        values.put("markpercent", bookMark.mPercent);
        values.put("markstyle", bookMark.mStyle);
        values.put("marktime", bookMark.mDate);
        // Same key that queryByUniQuecheckBookMarkExsit builds, so that check finds rows written
        // here: book id 7 and position "120" give "7120".
        values.put("uniquecheck", bookMark.mBookID + bookMark.mPositon);
        return insert("marklist", null, values);
    }

    /**
     * 查询书签是否存在
     */
    public boolean queryByUniQuecheckBookMarkExsit(long bookID, String position)
    {
        // Looks for the concatenated key of book id and position; a positive count means the
        // bookmark is already stored.
        Cursor cur = query("marklist", null, "uniquecheck =?", new String[] { bookID + position }, null, null, null);
        return cur.getCount() > 0;
    }

    /**
     * Rewrites all bookmark columns of the row with mID. uniquecheck is not part of the values, so
     * it keeps what insertBookMark stored. Returns the count from the update override, 0 when
     * nothing matched.
     */
    public int updateBookMark(BookMark bookMark)
    {
        ContentValues values = new ContentValues();
        values.put("markbookid", bookMark.mBookID);
        values.put("marksummary", bookMark.mSummary);
        values.put("markposition", bookMark.mPositon);
        values.put("markpercent", bookMark.mPercent);
        values.put("markstyle", bookMark.mStyle);
        values.put("marktime", bookMark.mDate);
        return update("marklist", values, "id=" + bookMark.mID, null);
    }

    public boolean deleteBookMark(long id)
    {
        return delete("marklist", "id=" + id, null) > 0;
    }

    /**
     * Joins the ids with commas, drops the trailing comma and deletes in one statement; ids 3 and
     * 8 give "id in (3,8)". True when at least one row was deleted.
     */
    public boolean deleteBookMarks(ArrayList<BookMark> list)
    {
        StringBuilder sb = new StringBuilder();
        Iterator<BookMark> it = list.iterator();
        while (it.hasNext())
        {
            BookMark bm = it.next();
            sb.append(bm.mID).append(",");
        }
        if (sb.length()>0)
        {
            sb.deleteCharAt(sb.length() - 1);
        }
        return delete("marklist", "id" + " in (" + sb.toString() + ")", null) > 0;
    }

    /**
     * Removes every bookmark of one book, matched on markbookid.
     */
    public boolean deleteBookMarkByBookId(long bookID)
    {
        return delete("marklist", "markbookid=" + bookID, null) > 0;
    }

    public boolean deleteBookMarkAll()
    {
        return delete("marklist", null, null) > 0;
    }

    /**
     * The position is bound as an argument, so any text in it is matched literally.
     */
    public boolean deleteBookMark(long bookID, String position)
    {
        return delete("marklist", "markbookid=" + bookID + " and markposition = ?", new String[] { position }) > 0;
    }

    /**
     * Returns the open, unsorted cursor; the caller has to close it.
     */
    public Cursor queryBookMarks(long bookID)
    {
        return query("marklist", null, "markbookid=" + bookID, null, null, null, null);
    }

    /**
     * Reads every bookmark of the book, newest first by marktime, into BookMark objects. On an
     * exception the error is printed and the marks read so far are returned.
     */
    public ArrayList<BookMark> queryBookMarksA(long bookID)
    {
        ArrayList<BookMark> array = new ArrayList<>();
        Cursor cur = query("marklist", null, "markbookid=" + bookID, null, null, null, "marktime DESC");
        try
        {
            while (cur.moveToNext())
            {
                BookMark bm = new BookMark();
                bm.mID = cur.getLong(cur.getColumnIndex("id"));
                bm.mBookID = cur.getLong(cur.getColumnIndex("markbookid"));
                bm.mPositon = cur.getString(cur.getColumnIndex("markposition"));
                bm.mPercent = cur.getFloat(cur.getColumnIndex("markpercent"));
                bm.mSummary = cur.getString(cur.getColumnIndex("marksummary"));
                bm.mStyle = cur.getInt(cur.getColumnIndex("markstyle"));
                bm.mDate = cur.getLong(cur.getColumnIndex("marktime"));
                array.add(bm);
                // insert to the result
            }
            if (cur != null)
            {
                cur.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Returns null when no row has that id; otherwise a BookMark filled from the first row.
     */
    public BookMark queryBookMarksByKeyId(long keyId)
    {
        Cursor cur = query("marklist", null, "id=" + keyId, null, null, null, null);
        BookMark bm = null;
        if (cur.moveToFirst())
        {
            bm = new BookMark();
            bm.mID = cur.getInt(cur.getColumnIndex("id"));
            bm.mBookID = cur.getLong(cur.getColumnIndex("markbookid"));
            bm.mPositon = cur.getString(cur.getColumnIndex("markposition"));
            bm.mPercent = cur.getFloat(cur.getColumnIndex("markpercent"));
            bm.mSummary = cur.getString(cur.getColumnIndex("marksummary"));
            bm.mStyle = cur.getInt(cur.getColumnIndex("markstyle"));
            bm.mDate = cur.getLong(cur.getColumnIndex("marktime"));
        }
        if (cur != null)
        {
            cur.close();
        }
        return bm;
    }

    /**
     * Adds a book to booklist and puts it first among top-level shelf items. Returns -1 without
     * writing when the item or its file path is missing. After a successful insert it records
     * magazines in book_ext, adds a type 1 shelf row one below the current minimum order and sends
     * an import event for office types; then it may fetch extra info for store books and removes
     * older rows sharing the same bookid.
     */
    synchronized public long insertBook(BookItem item)
    {
        long rowID = -1;
        if (item == null || TextUtils.isEmpty(item.mFile))
        {
            return rowID;
        }
        // 去掉书名的《》符号
        if (item.mName != null)
        {
            item.mName = item.mName.replace("《", "").replace("》", "");
        }

        ContentValues values = toContentValues(item);
        rowID = insert("booklist", null, values);
        if (rowID != -1)
        {
            if (item.mResourceType == 1)
            {
                insertMagazine(rowID, item.mResourceId, item.mResourceVersion, item.mResourceType, item.mResourceName);
                // Stores a preference that maps the resource id, as a string key, to the store
                // book id.
                SPHelper.getInstance().setInt(String.valueOf(item.mResourceId), item.mBookID);
            }

            // queryFirstOrder returns the smallest top-level order, 1000000 when there is none, or
            // -1 on error. A minimum of exactly 100000000 is reset to 1000000, so the new row gets
            // 999999. Otherwise, for a top of 999998, the new row gets 999997.
            int topOrder = queryFirstOrder();
            if (topOrder == 100000000)
                topOrder = 1000000;
            int shelfOrder = topOrder - 1;
            // Type 1 places the book directly on the shelf, with no in-folder order (-1) and the
            // fixed shelf class literal.
            insertShelfItem(rowID, 1, shelfOrder, -1, "书架");
            // Only office document types reach the switch; each listed type code maps to its tag
            // for the "import_file" event, and any other office type keeps the default "doc".
            if (LocalFileItem.isOfficeType(item.mType))
            {
                String tag = "doc";
                switch (item.mType)
                {
                    case 14:
                        tag = "DOC";
                        break;
                    case 15:
                        tag = "DOCX";
                        break;
                    case 16:
                        tag = "WPS";
                        break;
                    case 17:
                        tag = "XLS";
                        break;
                    case 18:
                        tag = "XLSX";
                        break;
                    case 19:
                        tag = "ET";
                        break;
                    case 20:
                        tag = "PPT";
                        break;
                    case 21:
                        tag = "PPTX";
                        break;
                    case 22:
                        tag = "DPS";
                        break;
                    default:
                        break;
                }

                BEvent.event("import_file", tag);
            }
        }
        // For a positive store id with no extra row yet, and only while the account has a session,
        // asks APP to fetch the extra info.
        if (item.mBookID > 0 && !hasBookIdExist(item.mBookID) && Account.getInstance().hasSession())
        {
            APP.getBooksExtraInfo(item.mBookID + "");
        }
        // Runs after the insert so the new row id can be spared while other rows with the same
        // bookid are removed.
        deleteStaleBooks(rowID, item.mBookID);
        return rowID;
    }
    /**
     * Removes every other booklist row that shares itemBookID, except the row just written and any
     * whose path starts with StorageUtil.getStorageRoot(). Nothing happens unless both ids are
     * positive. Example: new row 40 and old rows 12 and 31 with bookid 900; rows 12 and 31 go
     * through deleteBook(path) when their paths lie outside that root.
     */
    private void deleteStaleBooks(long itemRowID, int itemBookID){
        if(itemRowID > 0 && itemBookID > 0){
            HashMap<Long, String> paths = new HashMap<>();
            Cursor cur = query("booklist", new String[] {
                    "id", "bookid",
                    "class", "path"
            }, "bookid= " + itemBookID, null, null, null, null);
            while (cur.moveToNext())
            {
                long rowID = cur.getInt(cur.getColumnIndex("id"));
                String bookPath = cur.getString(cur.getColumnIndex("path"));
                paths.put(rowID, bookPath);
            }
            if (cur != null)
            {
                cur.close();
            }
            // Removing the fresh row from the map before the loop keeps the book just inserted.
            paths.remove(itemRowID);
            Collection<String> booksNeedDel = paths.values();
            //过期无用的书籍的删除
            for(String sqlPath : booksNeedDel){
                if(!sqlPath.startsWith(StorageUtil.getStorageRoot())){
                    deleteBook(sqlPath);
                }
            }
        }
    }
    /**
     * 按 bookId 或路径合并已有记录后插入或更新书籍
     */
    synchronized public long insertUpdateBook(BookItem item, int preBookId)
    {
        long rowID = -1;
        long rowID2 = -1;
        if (item == null || TextUtils.isEmpty(item.mFile))
        {
            return rowID;
        }
        // A previous id of 0 would also match every booklist row whose bookid is 0, so it is
        // replaced by -1, which no row is expected to use.
        if (preBookId == 0)
        {
            preBookId = -1;
        }

        HashMap<Long, String> paths = new HashMap<>();
        Cursor cur = query("booklist", new String[] {
                "id", "bookid",
                "class", "path"
        }, "bookid= " + item.mBookID + " or bookid =" + preBookId + " or path=?", new String[] { item.mFile }, null, null, null);
        String preClass = "";
        String newClass = "";
        while (cur.moveToNext())
        {
            long rowID_q = cur.getInt(cur.getColumnIndex("id"));
            long bookID_q = cur.getInt(cur.getColumnIndex("bookid"));
            String class_q = cur.getString(cur.getColumnIndex("class"));
            String bookPath = cur.getString(cur.getColumnIndex("path"));
            // Each row falls into at most one branch. A row matched only by its path keeps neither
            // id, but it is still put into paths and is deleted later unless it turns out to be
            // the chosen row.
            if (bookID_q == item.mBookID)
            {
                rowID = rowID_q;
                preClass = class_q;
            }
            else if (bookID_q == preBookId)
            {
                newClass = class_q;
                rowID2 = rowID_q;
            }
            paths.put(rowID_q, bookPath);
        }
        if (cur != null)
        {
            cur.close();
        }
        // Four outcomes: both ids in different rows, so the previous-id row is deleted and the
        // new-id row's class is kept; only the previous id, so that row is reused with its class;
        // only the new id, keeping its class; neither, so rowID stays -1 and a fresh insert
        // follows.
        if (rowID2 != -1 && rowID != -1)
        {
            if (rowID2 != rowID)
            {
                deleteBook(rowID2);
                item.mClass = preClass;
            }
        }
        else if (rowID2 != -1 && rowID == -1)
        {
            item.mClass = newClass;
            rowID = rowID2;
        }
        else if (rowID2 == -1 && rowID != -1)
        {
            item.mClass = preClass;
        }

        // 去除当前书籍
        paths.remove(rowID);
        // Whatever is left in paths, including rows matched only by path, is deleted by path,
        // which also clears their shelf, book_ext and extra rows.
        Collection<String> booksNeedDel = paths.values();
        // 过期无用的书籍的删除
        for (String bookPath : booksNeedDel)
        {
            deleteBook(bookPath);
        }

        // rowID of 0 or less means no reusable row, so insertBook adds it and places it on the
        // shelf.
        if (rowID <= 0)
        { // 新增
            rowID = insertBook(item);
        }
        else
        { // 更新
            // The stored cover path is copied into the incoming item, so an update through this
            // method keeps the cover already on record.
            BookItem book = queryBook(rowID);
            item.mID = rowID;
            if (book != null)
            {
                item.mCoverPath = book.mCoverPath;
            }
            updateBook(item);
        }
        return rowID;
    }

    /**
     * Maps a BookItem to the booklist columns that insertBook writes, including ext_txt2 from
     * mPicUrl, ext_txt3 from getPinYinALL and ext_int1 from mBookSrc. The id column is left out,
     * so SQLite assigns it.
     */
    private ContentValues toContentValues(BookItem item)
    {
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", item.mIsUserDefCover);
        values.put("charset", item.mCharset);
        values.put("pinyin", item.getPinYin());
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        values.put("readtotaltime", item.mReadPosition);
        values.put("readsummary", item.mReadSumary);
        values.put("readzoom", item.mReadZoom);
        values.put("readoffsetx", item.mReadOffsetX);
        values.put("readoffsety", item.mReadOffsetY);
        values.put("author", item.mAuthor);
        values.put("bookid", item.mBookID);
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("downstatus", item.mDownStatus);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downurl", item.mDownUrl);
        values.put("shelfcandel", item.mIsDeleteable);
        values.put("shelfweight", item.mShelfOrderWeight);
        values.put("shelfhide", item.mShelfHide);
        values.put("newchapcount", item.mNewChapCount);
        values.put("autoorder", item.mAutoOrder);
        values.put("bookstatus", item.mBookOverStatus);
        values.put("ext_txt3",item.getPinYinALL());
        values.put("ext_txt2",item.mPicUrl);
        values.put("ext_int1", item.mBookSrc);
        return values;
    }

    /**
     * Inserts a book into a folder named by item.mClass, which must not be null because its length
     * is read first. When a folder row for that class exists, the book goes one below the folder's
     * smallest in-folder order; otherwise a folder row is created at the top of the shelf and the
     * book starts at 1000000. listType becomes the new row's shelfItemType.
     */
    public long localInsertBook(BookItem item, int listType)
    {
        long rowID = -1;
        if (item == null || TextUtils.isEmpty(item.mFile))
        {
            return rowID;
        }
        // A class longer than 10 characters is cut to its first 10, and that shortened name is
        // used for booklist, the folder lookup and the shelf rows. Example: a 12-character class
        // keeps characters 0 to 9.
        if (item.mClass.length() > 10)
        {
            item.mClass = item.mClass.substring(0, 10);
        }
        // 去掉书名的《》符号
        if (item.mName != null)
        {
            item.mName = item.mName.replace("《", "").replace("》", "");
        }
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", item.mIsUserDefCover);
        values.put("charset", item.mCharset);
        values.put("pinyin", item.getPinYin());
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        values.put("readtotaltime", item.mReadPosition);
        values.put("readsummary", item.mReadSumary);
        values.put("readzoom", item.mReadZoom);
        values.put("readoffsetx", item.mReadOffsetX);
        values.put("readoffsety", item.mReadOffsetY);
        values.put("author", item.mAuthor);
        values.put("bookid", item.mBookID);
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("downstatus", item.mDownStatus);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downurl", item.mDownUrl);
        values.put("shelfcandel", item.mIsDeleteable);
        values.put("shelfweight", item.mShelfOrderWeight);
        values.put("shelfhide", item.mShelfHide);
        values.put("newchapcount", item.mNewChapCount);
        values.put("autoorder", item.mAutoOrder);
        values.put("bookstatus", item.mBookOverStatus);
        values.put("ext_txt3",item.getPinYinALL());
        values.put("ext_int1", item.mBookSrc);
        rowID = insert("booklist", null, values);
        if (rowID != -1)
        {
            if (item.mResourceType == 1)
            {
                insertMagazine(rowID, item.mResourceId, item.mResourceVersion, item.mResourceType, item.mResourceName);
            }
            if (queryIfExisClassNameFolder(item.mClass))
            {
                // queryFirstInFolderOrder returns -1 when the folder has no type 3 rows, so the
                // first book of an empty folder gets -2.
                int fOrder = queryFirstInFolderOrder(item.mClass);
                int shelfOrderInFolder = fOrder - 1;
                insertShelfItem(rowID, listType, -1, shelfOrderInFolder, item.mClass);
            }
            else
            {
                // The new folder row takes the top-level minimum minus one, and its first book
                // starts at 1000000, the same base the renumbering passes use.
                int topOrder = queryFirstOrder();
                int tempShelfOrder = topOrder - 1;
                insertShelfItemFolder(item.mClass, tempShelfOrder);
                int shelfOrderInFolder = 1000000;
                insertShelfItem(rowID, listType, -1, shelfOrderInFolder, item.mClass);
            }
        }
        return rowID;
    }

    /**
     * 插入书籍并放在书架的指定位置
     */
    public long insertBookFirst(BookItem item, int orderFirst, int listType)
    {
        long rowID = -1;
        if (item == null || TextUtils.isEmpty(item.mFile))
        {
            return rowID;
        }
        // 去掉书名的《》符号
        if (item.mName != null)
        {
            item.mName = item.mName.replace("《", "").replace("》", "");
        }
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", item.mIsUserDefCover);
        values.put("charset", item.mCharset);
        values.put("pinyin", item.getPinYin());
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        values.put("readtotaltime", item.mReadPosition);
        values.put("readsummary", item.mReadSumary);
        values.put("readzoom", item.mReadZoom);
        values.put("readoffsetx", item.mReadOffsetX);
        values.put("readoffsety", item.mReadOffsetY);
        values.put("author", item.mAuthor);
        values.put("bookid", item.mBookID);
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("downstatus", item.mDownStatus);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downurl", item.mDownUrl);
        values.put("shelfcandel", item.mIsDeleteable);
        values.put("shelfweight", item.mShelfOrderWeight);
        values.put("shelfhide", item.mShelfHide);
        values.put("newchapcount", item.mNewChapCount);
        values.put("autoorder", item.mAutoOrder);
        values.put("bookstatus", item.mBookOverStatus);
        values.put("ext_txt3",item.getPinYinALL());
        values.put("ext_int1", item.mBookSrc);
        rowID = insert("booklist", null, values);
        if (rowID != -1)
        {
            if (item.mResourceType == 1)
            {
                insertMagazine(rowID, item.mResourceId, item.mResourceVersion, item.mResourceType, item.mResourceName);
            }
            insertShelfItem(rowID, listType, orderFirst, -1, "书架");
        }
        // Runs even when the insert failed; deleteStaleBooks then does nothing because rowID is
        // not positive.
        deleteStaleBooks(rowID, item.mBookID);
        return rowID;
    }

    /**
     * Rewrites every booklist column of the row whose id is item.mID and returns the updated row
     * count, 0 when nothing matched or the update override caught an error. readtotaltime takes
     * mReadTotalTime here.
     */
    public int updateBook(BookItem item)
    {
        LOG.I("LOG", "UpdateBook:" + item.mDownStatus + " BookId:" + item.mBookID + " Path:" + item.mFile);
        int nCount = -1;
        // 去掉书名的《》符号
        if (item.mName != null)
        {
            item.mName = item.mName.replace("《", "").replace("》", "");
        }
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", item.mIsUserDefCover);
        values.put("charset", item.mCharset);
        values.put("pinyin", item.getPinYin());
        values.put("readposition", item.mReadPosition);
        values.put("readpercent", item.mReadPercent);
        values.put("readlasttime", item.mReadTime);
        values.put("readtotaltime", item.mReadTotalTime);
        values.put("readsummary", item.mReadSumary);
        values.put("readzoom", item.mReadZoom);
        values.put("readoffsetx", item.mReadOffsetX);
        values.put("readoffsety", item.mReadOffsetY);
        values.put("author", item.mAuthor);
        values.put("bookid", item.mBookID);
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);
        values.put("downstatus", item.mDownStatus);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("downurl", item.mDownUrl);
        values.put("shelfcandel", item.mIsDeleteable);
        values.put("shelfweight", item.mShelfOrderWeight);
        values.put("shelfhide", item.mShelfHide);
        values.put("newchapcount", item.mNewChapCount);
        values.put("autoorder", item.mAutoOrder);
        values.put("bookstatus", item.mBookOverStatus);
        values.put("ext_txt3",item.getPinYinALL());
        values.put("ext_int1", item.mBookSrc);
        try
        {
            nCount = update("booklist", values, "id=" + item.mID, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Requests extra info for a store book that has no extra row yet, only while a session
        // exists and never for types 26 and 27.
        if (item.mBookID > 0 && !hasBookIdExist(item.mBookID) && Account.getInstance().hasSession() && item.mType != 26 && item.mType != 27)
        {
            APP.getBooksExtraInfo(item.mBookID + "");
        }
        return nCount;
    }

    /**
     * Moves the folder row of className to one below the smallest top-level order, unless it
     * already holds that order. Example: folder at 1000005 and top 999990 give the folder 999989.
     */
    public void pushFolderToFirstOrder(String className)
    {
        int fOrder = queryShelfOrderByClass(className);
        int topOrder = queryFirstOrder();
        if (fOrder != topOrder)
        {
            int shelfOrder = topOrder - 1;
            updateShelfOrderByClass(className, shelfOrder);
        }
    }

    /**
     * Moves an item to the front using its first shelf row. A type 1 book gets the top-level
     * minimum minus one. A type 3 book gets its folder's smallest in-folder order minus one, and
     * its folder row is moved to the top-level front as well. A row already holding the front
     * value is left as is; errors are printed and the cursor is always closed.
     */
    public void pushBookToFirstOrder(long shelfItemId)
    {
        String sql;
        Cursor cursor = null;
        int topOrder = queryFirstOrder();
        int shelfOrder;
        int shelfOrderInFolder;
        try
        {
            sql = "select * from shelfitem where shelfItemId = " + shelfItemId + " order by shelfItemOrder";
            cursor = getInstance().execRawQuery(sql);
            if (cursor != null && cursor.moveToNext())
            {
                int tempType = cursor.getInt(cursor.getColumnIndex("shelfItemType"));
                int tempOrderId = cursor.getInt(cursor.getColumnIndex("shelfItemOrder"));
                int tempOrderInFolder = cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder"));
                String tempClassId = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
                if (tempType == 1)
                { // 单本书籍
                    // 判断是否需要更新顺序
                    if (tempOrderId != topOrder)
                    {
                        // 更新
                        shelfOrder = topOrder - 1;
                        updateShelfOrderById(shelfItemId, shelfOrder);
                    }
                }
                else if (tempType == 3)
                { // 文件夹
                    int tempfOrder = queryFirstInFolderOrder(tempClassId);
                    int tempTopOrder = queryShelfOrderByClass(tempClassId);

                    if (tempfOrder != tempOrderInFolder)
                    {
                        // 更新
                        shelfOrderInFolder = tempfOrder - 1;
                        updateShelfOrderInFolder(shelfItemId, shelfOrderInFolder);
                    }

                    if (tempTopOrder != topOrder)
                    {
                        int shelfOrder2 = topOrder - 1;
                        updateShelfOrderByClass(tempClassId, shelfOrder2);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Util.close(cursor);
        }
    }
    
	/**
	 * Rewrites only ext_txt3, the full pinyin, of the row item.mID.
	 */
	public int updateBookQuanPin(BookItem item) {
		ContentValues values = new ContentValues();
		values.put("ext_txt3", item.getPinYinALL());
		return  update("booklist", values, "id=" + item.mID, null);
	}

    /**
     * Renames a class on every booklist row in one statement. shelfitem keeps its own class
     * column, which updateShelfClassByClass renames. This goes through execSQL, so the sync cache
     * is not invalidated.
     */
    public void updateClass(String oldClass, String newClass) {
        String sql = "update booklist set class = ? where class = ?";
        execSQL(sql, new Object[] { newClass, oldClass });
    }

    /**
     * Reads the row first so its file, class and bookid are still known after it is gone. PDF side
     * data is removed by path whatever the delete returns. When a row was deleted, its shelf rows
     * and book_ext row go, the folder is dropped if the class is now empty, and the extra row and
     * free-limit entry for its bookid are removed.
     */
    public boolean deleteBook(long bookListId) {
        BookItem item = queryBook(bookListId);
        if (item != null) {
            deletePdfBook(item.mFile);
        }

        boolean ret = false;
        LinkedList<String> classes = new LinkedList<String>();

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
     * Reads the first row with that bookid for its local id and class, then deletes by bookid. On
     * success the shelf rows and book_ext row of that local id, an emptied folder, the extra row
     * and the free-limit entry are removed.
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
     * Deletes by file path. When a row exists, BookShelfManager drops it by id before the delete.
     * PDF side data for the path is removed even when no row existed. On success the cleanup
     * matches deleteBook(long): shelf rows, book_ext row, emptied folder, extra row and free-limit
     * entry.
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
     * Acts only on paths ending in ".pdf" in any letter case, such as "/a/B.PDF": it deletes the
     * PDF bookmark rows for that path and calls deleteDrawingsAsync.
     */
    public static void deletePdfBook(String path) {
        if (!TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".pdf")) {
            BookmarkDbHelper.getInstance().deleteByFileIdentity(path);
            BookmarkDbHelper.getInstance().deleteDrawingsAsync(path);
        }
    }
    /**
     * Folder rows (type 2) have shelfItemId -1, so they are updated through their class name;
     * every other type through shelfItemId.
     */
    private void updateShelfOrder(int type, long itemId, String keyId, int order) {
        if (2 == type) // 书架顺序被压缩  重新更新书架目录下图书的书架顺序
            updateShelfOrderByClass(keyId, order);
        else
            updateShelfOrderById(itemId, order);
    }
    /**
     * Repairs the shelf. It reads every shelf row by order, deletes rows whose booklist id no
     * longer exists, renumbers top-level orders so they strictly increase, drops empty folders,
     * renumbers folders, then pins the single type 13 book as the type 5 row at 100000000. Returns
     * true when that row is already in place or gets set; false when a table is empty, the type 13
     * book is missing or repeated, or an error was swallowed.
     */
    public boolean checkBookShelfTable() {
        Cursor c = null;
        try {
            String sql = null;
            // 查出书架表中的所有项，按书架顺序排序
            sql = "select * from shelfitem order by shelfItemOrder";

            c = rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                // Five parallel arrays hold the id, order, in-folder order, class and type of each
                // shelf row, indexed by its position in the sorted cursor.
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
                // Renumbering starts one below the smallest top-level order. At 10000 or less,
                // every kept row is rewritten from 1000000 upward; otherwise a row is bumped only
                // when it does not exceed the previous value. Example: first order 999998 gives i
                // 999997, and orders 999998, 999998, 1000000 become 999998, 999999, 1000000.
                i = queryFirstOrder() - 1;
                boolean isNeedReorder = false;
                if (i <= 10000) {
                    isNeedReorder = true;
                    i = 1000000;
                }
                String delIds = "";
                // The loop stops before the last row, which the check after it compares with the
                // pinned type 5 row. Folder rows (id -1) skip the orphan test, and rows with order
                // -1 (inside folders) are left to reorderFolderItems.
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
                        // Full renumbering: each kept row takes the next value whatever it held,
                        // and only rows whose order differs are written.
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
                    // The collected ids end with a comma, which the substring drops: "4,9,"
                    // becomes "in (4,9)". The delete runs through execSQL.
                    String delOrphanSql = "delete from shelfitem where shelfItemId in ("
                            + delIds.substring(0, delIds.length() - 1) + ")";
                    getInstance().execSQL(delOrphanSql);
                }
                // Runs after the orphan delete, so a folder whose last book was just removed is
                // dropped too.
                removeEmptyClasses();
                // Ends early when the last row by order is already a type 5 row at 100000000 with
                // the fixed shelf class literal.
                if (intArray[intArray.length - 1] == 5
                        && shelfItemOrders[shelfItemOrders.length - 1] == 100000000
                        && "\u4e66\u67b6".equals(strArray[strArray.length - 1])) {
                    return true;
                }
                String bookShelfSql = "select id from booklist where type == 13";
                long shelfCoverId = -1;
                c = rawQuery(bookShelfSql, null);
                // Exactly one type 13 booklist row is required; none or several returns false
                // without pinning.
                if (c != null && c.getCount() == 1) {
                    while (c.moveToNext())
                        shelfCoverId = c.getInt(0);
                } else
                    return false;
                Util.close(c);

                // Pins that book's shelf row as type 5 at order 100000000 with no in-folder order,
                // so it sorts after every renumbered row.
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
     * For each folder name, a folder with no type 3 rows is queued for deletion and a non-empty
     * one has its in-folder orders renumbered. The queued names are deleted in one statement
     * limited to type 2 rows.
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
     * Same renumbering as the top-level pass in checkBookShelfTable, applied to one folder from a
     * cursor sorted by in-folder order, but covering every row. The cursor needs at least one row
     * because foldOrders[0] is read; removeEmptyClasses passes only non-empty ones. Example:
     * orders 5000 and 5001 give i 4999, which is at most 10000, so they become 1000000 and
     * 1000001.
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
     * Copies every booklist column into a BookItem; coverusedef, shelfcandel and shelfhide become
     * true when stored above 0. It reads by column name and needs the plain "id" column, so it
     * suits "select *" or "b.*" cursors but not ones that alias id to _id, such as those from
     * queryBooks.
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
     * Deletes rows with a null path first, then returns the row with this id or null. Every
     * queryBook variant and both queryBookID methods do the same deletion, so these reads also
     * write.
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

    /**
     * Returns the row stored for this exact file path, or null.
     */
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

    /**
     * Matches either the path or the bookid and returns the first row SQLite yields, so a path
     * match and an id match on different rows give just one of them. The id is bound as text.
     */
    public BookItem queryBook(String file, String id) {
        BookItem item = null;
        Cursor c = null;

        getInstance().execSQL("delete from booklist where path is null");
        try {
            String[] args = new String[] {file, id};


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
     * Looks for another row of the same store book stored under a different path. Returns null
     * when bookId is 0 or the path is empty.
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
        // Returns the first row with this store bookid; when several rows share it, which one
        // comes first is up to SQLite.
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
        // Requires both the store bookid and the type to match.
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

    /**
     * True when any row has that bookid. A query error gives false; anything thrown past that
     * closes the cursor and is rethrown.
     */
    public boolean queryBookIDIsExist(int bookId) {
        Cursor cursor = null;
        try {
            getInstance().execSQL("delete from booklist where path is null");
            try {
                cursor = query("booklist", null, "bookid=" + bookId, null, null,
                        null, null);
                if (cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Returns a cursor over the shelf columns, with id aliased to _id, sorted by last read time
     * descending unless orderBy is given. Returns null when the query throws; the caller closes
     * the cursor.
     */
    public Cursor queryBooks(String selection, String orderBy, String[] selectionArgs) {
        Cursor cursor = null;
        String[] columns = {"id AS _id", "name", "path", "coverpath", "bookid", "coverusedef",
                "type", "downstatus", "downurl", "downtotalsize", "shelfweight", "shelfcandel",
                "shelfhide", "newchapcount", "autoorder", "readlasttime", "readpercent", "class",
                "bookstatus", "author", "readsummary", "pinyin", "readposition", "ext_txt3",
                "ext_int1"};

        try {
            cursor = query("booklist", columns, selection, selectionArgs, null, null,
                    orderBy == null ? "readlasttime desc" : orderBy);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cursor;
    }

    /**
     * A zero style becomes the current time in milliseconds and a zero color becomes the fixed
     * default, so stored rows never hold 0 in either; queryHighLight applies the same defaults
     * when reading.
     */
    public long insertHighLight(BookHighLight bookHighLight) {
        long rowId;
        bookHighLight.style = bookHighLight.style == 0L ?
                System.currentTimeMillis() : bookHighLight.style;
        if (bookHighLight.color == 0) {
            bookHighLight.color = -36352;
        }
        synchronized (this) {
            // Only the insert is locked on this adapter; the idea save after it runs outside the
            // lock.
            rowId = insert("highlight", null, buildValues(bookHighLight));
        }
        // The idea is saved only when the insert succeeded, and its noteid (ideaId) is set to the new row
        // id so the left join on a.id=b.noteid can find it later.
        if (rowId != -1L && bookHighLight != null && bookHighLight.mIdea != null) {
            bookHighLight.mIdea.ideaId = rowId;
            ParagraphIdeaDao.getInstance().save(bookHighLight.mIdea);
        }
        return rowId;
    }

    /**
     * Stamps style with the current time on every call, which changes the row's place in reads
     * sorted by style. An attached idea is saved with ideaId set to the highlight id. Returns 0
     * when nothing matched or an error was caught.
     */
    public int updateHighLight(BookHighLight bookHighLight) {
        int update;
        bookHighLight.style = System.currentTimeMillis();
        if (bookHighLight.color == 0) {
            bookHighLight.color = -36352;
        }
        update = 0;
        try {
            synchronized (this) {
                update = update("highlight", buildValues(bookHighLight), "id=" + bookHighLight.id, null);
            }
            if (bookHighLight.mIdea != null) {
                bookHighLight.mIdea.ideaId = bookHighLight.id;
                ParagraphIdeaDao.getInstance().save(bookHighLight.mIdea);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return update;
    }

    /**
     * Same as the two-argument form with updateStyle true, so style becomes the current time.
     */
    public int updateHighLightByPostion(BookHighLight bookHighLight) {
        return updateHighLightByPostion(bookHighLight, true);
    }

    /**
     * When updateStyle is false the stored style is kept, so a position-based update can leave the
     * highlight's ordering unchanged.
     */
    public int updateHighLightByPostion(BookHighLight bookHighLight, boolean updateStyle) {
        if (updateStyle) {
            bookHighLight.style = System.currentTimeMillis();
        }
        if (bookHighLight.color == 0) {
            bookHighLight.color = -36352;
        }
        int update = 0;
        try {
            // Updates the highlight of this book with this start and end pair.
            update = update("highlight", buildValues(bookHighLight), "bookid = ? and positionstart= ? and positionend = ?",
                    new String[]{String.valueOf(bookHighLight.bookId), bookHighLight.positionS, bookHighLight.positionE});
            // An attached idea goes through ParagraphIdeaDao.update here, while insertHighLight
            // and updateHighLight call save.
            if (bookHighLight.mIdea != null) {
                ParagraphIdeaDao.getInstance().update(bookHighLight.mIdea);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return update;
    }

    /**
     * uniquecheck is the string concatenation of book id, start and end: 5, "10" and "20" give
     * "51020". updateHighLightTable rebuilds the same value in SQL for rows where it is NULL.
     */
    private ContentValues buildValues(BookHighLight bookHighLight) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("summary", bookHighLight.summary);
        contentValues.put("remark", bookHighLight.remark);
        contentValues.put("style", bookHighLight.style);
        contentValues.put("color", bookHighLight.color);
        contentValues.put("bookid", bookHighLight.bookId);
        contentValues.put("positionstart", bookHighLight.positionS);
        contentValues.put("positionend", bookHighLight.positionE);
        contentValues.put("positionstartL", bookHighLight.positionSL);
        contentValues.put("positionendL", bookHighLight.positionEL);
        contentValues.put("uniquecheck", bookHighLight.bookId + bookHighLight.positionS + bookHighLight.positionE);
        return contentValues;
    }

    /**
     * Also removes ideas whose noteid is this highlight id. An error there is ignored, and the
     * result reflects only the highlight delete.
     */
    public boolean deleteHighLight(long highlightId) {
        boolean deleted = delete("highlight", "id=" + highlightId, null) > 0;
        try {
            ParagraphIdeaDao.getInstance().deleteWhere("noteid=?", new String[]{String.valueOf(highlightId)});
        } catch (Exception unused) {
        }
        return deleted;
    }

    /**
     * Deletes the book's highlights, then its paragrahIdea rows by ideaBookId; the delete override
     * catches any error from the second step.
     */
    public boolean deleteHighLightByBookId(long bookId) {
        boolean deleted = delete("highlight", "bookid=" + bookId, null) > 0;
        try {
            delete("paragrahIdea", "ideaBookId=" + bookId, null);
        } catch (Exception unused) {
        }
        return deleted;
    }

    public boolean deleteHighLightAll() {
        return delete("highlight", null, null) > 0;
    }

    /**
     * Returns the book's highlights unsorted, or null when the query threw; the caller closes the
     * cursor.
     */
    public Cursor queryHighLights(long bookId) {
        Cursor cursor = null;
        try {
            cursor = query("highlight", null, "bookid=" + bookId, null, null,
                    null, null);
        } catch (Exception unused) {
        }
        return cursor;
    }

    public BookHighLight queryHighLightByKeyID(long id) {
        return queryHighLightByKeyID(id, true);
    }

    /**
     * Returns null when no highlight has this id.
     */
    public BookHighLight queryHighLightByKeyID(long id, boolean withIdea) {
        BookHighLight bookHighLight = null;
        Cursor query;
        // Without the idea table, or when withIdea is false, only highlight columns are read, so
        // readBean sees no idea columns.
        if (!isTBExist("paragrahIdea") || !withIdea) {
            query = query("highlight", null, "id=" + id, null, null,
                    null, "style DESC");
        } else {
            // The left join keeps the highlight when no idea row exists, and the idea columns are
            // then null for readBean.
            query = rawQuery("select * from (select * from highlight where id=" + id + ") a left "
                    + "join paragrahIdea b on a.id=b.noteid", null);
        }
        if (query.moveToFirst()) {
            bookHighLight = new BookHighLight();
            queryHighLight(bookHighLight, query);
        }
        if (query != null) {
            query.close();
        }
        return bookHighLight;
    }

    /**
     * Returns the ideaId of the idea attached to the highlight at this book, start and end, or 0
     * when there is no such highlight or no idea.
     */
    public long queryNoteIdByUnique(long bookId, String positionStart, String positionEnd) {
        long noteId = 0L;
        BookHighLight bookHighLight = null;
        Cursor rawQuery = rawQuery(
                "select * from (select * from highlight where bookid = ? and positionstart = ? "
                        + "and positionend = ?) a left join paragrahIdea b on "
                        + "a.id=b.noteid", new String[]{String.valueOf(bookId), positionStart, positionEnd});

        if (rawQuery.moveToFirst()) {
            bookHighLight = new BookHighLight();
            queryHighLight(bookHighLight, rawQuery);
        }
        if (rawQuery != null) {
            rawQuery.close();
        }
        if (bookHighLight != null && bookHighLight.mIdea != null) {
            noteId = bookHighLight.mIdea.ideaId;
        }
        return noteId;
    }

    /**
     * Matches a highlight of the booklist row whose store bookid is nBook, joining
     * highlight.bookid to booklist.id, and compares uniqueCheck with nBook, an underscore, start
     * and end concatenated in SQL. Example: nBook 300, start "10" and end "20" match "300_1020".
     * The idea is joined only when its table exists.
     */
    public BookHighLight queryHighLightByUnique(int nBook, String uniqueCheck) {
        BookHighLight bookHighLight = null;
        String prex = String.valueOf(nBook) + "_";
        String from = "select * from highlight x, booklist y  where y.bookid=" + nBook +
                " and x.bookid=y.id and \"" + prex + "\"||positionstart||positionend=?";
        Cursor query;
        if (!isTBExist("paragrahIdea"))
            query = rawQuery(from, new String[]{uniqueCheck});
        else {
            query = rawQuery("select * from (" + from + ")  a left join paragrahIdea b  on a" +
                    ".id=b.noteid", new String[]{uniqueCheck});
        }
        if (query.moveToFirst()) {
            bookHighLight = new BookHighLight();
            queryHighLight(bookHighLight, query);
        }
        if (query != null) {
            query.close();
        }
        return bookHighLight;
    }

    /**
     * Writes the ids into an IN list with commas between them: {4, 7} gives "id in (4,7)". The
     * caller closes the cursor.
     */
    public Cursor queryHighLightByKeyIds(long[] ids) {
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        int i = 0;
        while (i < ids.length) {
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(ids[i]);
            i++;
        }
        builder.append(")");
        return query("highlight", null, "id in " + builder.toString(), null, null, null,
                null);
    }

    /**
     * Matches this book and this start and end pair, with both positions bound as arguments.
     */
    public boolean deleteHighLight(long bookId, String positionStart, String positionEnd) {
        return delete("highlight", "bookid=" + bookId + " and " +
                "positionstart = ? and positionend = ?", new String[]{positionStart, positionEnd}) > 0;
    }

    public ArrayList<BookHighLight> queryHighLightsList(long bookId) {
        return queryHighLightsList(" where bookid=" + bookId, null);
    }

    /**
     * With c true, only highlights whose remark is not empty are read; the idea side is always
     * restricted to chapterId and paragraph index idx.
     */
    public ArrayList<BookHighLight> queryHighLightsList(long bookId, boolean c, int chapterId, int
            idx) {
        return queryHighLightsList(" where bookid=" + bookId + (c ? " and remark!=\"\"" :
                ""), " where " + "chapterId=" + chapterId + " and paragraphId=" + String.valueOf
                (idx));
    }

    /**
     * Both filters go into the SQL text as given, each with its own " where ", and empty ones
     * become "". Without the idea table only the highlight filter applies. On error the highlights
     * read so far are returned, so the result is never null.
     */
    public ArrayList<BookHighLight> queryHighLightsList(String highLightWhere,
                                                        String paragrahIdeaWhere) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(highLightWhere)) {
            highLightWhere = "";
        }
        if (TextUtils.isEmpty(paragrahIdeaWhere)) {
            paragrahIdeaWhere = "";
        }
        ArrayList<BookHighLight> arrayList = new ArrayList<>();
        try {
            if (isTBExist("paragrahIdea")) {
                cursor = rawQuery("select * from (select * from highlight " + highLightWhere +
                        ") a left join paragrahIdea b on a.id=b.noteid" + paragrahIdeaWhere,
                        null);
            } else
                cursor = rawQuery("select * from highlight " + highLightWhere, null);
            while (cursor.moveToNext()) {
                BookHighLight bookHighLight = new BookHighLight();
                queryHighLight(bookHighLight, cursor);
                arrayList.add(bookHighLight);
            }
            if (cursor != null)
                cursor.close();
            return arrayList;
        } catch (Throwable th) {
            th.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return arrayList;
        }
    }

    /**
     * With the idea table, returns highlights whose idea has no chapter (null or 0) ordered by
     * chapter and paragraph; without it, every highlight of the book. Returns null only when the
     * query itself throws.
     */
    public ArrayList<BookHighLight> queryOldHighLightList(long bookid) {
        String str = " where bookid=" + bookid;
        try {
            ArrayList<BookHighLight> arrayList = null;
            Cursor rawQuery = rawQuery(isTBExist("paragrahIdea") ? "select * from " +
                            "(select * from highlight " + str + ") a left join paragrahIdea b on" +
                            " a.id=b.noteid where chapterId is null or chapterId=0 order by " +
                            "chapterId,paragraphId" : "select * from highlight " + str,
                    null);
            try {
                arrayList = new ArrayList<>();
                while (rawQuery.moveToNext()) {
                    BookHighLight bookHighLight = new BookHighLight();
                    queryHighLight(bookHighLight, rawQuery);
                    arrayList.add(bookHighLight);
                }
            } catch (Exception e6) {
                e6.printStackTrace();
            } finally {
                Util.close(rawQuery);
            }
            return arrayList;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Groups the book's highlights by chapter, then by paragraph.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, HashMap<Double, HighLightGroup>> queryHighLightMap(long bookId) {
        Cursor rawQuery = null;
        String where = " where bookid=" + bookId;
        new ArrayList();
        int chapterId = -1;
        HashMap<Integer, HashMap<Double, HighLightGroup>> chapterMap = null;
        try {
            // Returns null when the idea table is missing; otherwise an empty map when nothing
            // matches, or what was built so far if an error occurs.
            if (!isTBExist("paragrahIdea")) {
                return null;
            }
            // Only highlights whose idea has a non-zero chapterId are read, sorted by chapter and
            // then paragraph, so each chapter's rows arrive together.
            rawQuery = rawQuery("select * from (select * from highlight " + where + ") a left " +
                            "join paragrahIdea b on a.id=b.noteid where chapterId !=0  order by "
                            + "chapterId,paragraphId",
                    null);
            chapterMap = new HashMap<>();
            double groupId = 0.0d;
            HighLightGroup highLightGroup = null;
            HashMap<Double, HighLightGroup> groupMap = null;
            // Rows are consumed in order: a new chapterId opens a new inner map, and a new groupId
            // opens a new group. Example: rows (chapter 1, group 2), (1, 2), (1, 3), (2, 3) give
            // {1: {2: [a, b], 3: [c]}, 2: {3: [d]}}, and the last row gets its group through the
            // null check.
            while (rawQuery.moveToNext()) {
                BookHighLight bookHighLight = new BookHighLight();
                queryHighLight(bookHighLight, rawQuery);
                if (bookHighLight.mIdea != null && bookHighLight.mIdea.chapterId != 0) {
                    if (chapterId != bookHighLight.mIdea.chapterId) {
                        chapterId = bookHighLight.mIdea.chapterId;
                        groupMap = new HashMap<>();
                        chapterMap.put(chapterId, groupMap);
                        highLightGroup = null;
                    }
                    // A new chapter starts with no current group, so a row whose groupId matches
                    // the previous chapter's last group still gets its own group in the new
                    // chapter's map through the null check below.
                    if (groupId != bookHighLight.mIdea.groupId) {
                        groupId = bookHighLight.mIdea.groupId;
                        highLightGroup = new HighLightGroup();
                        groupMap.put(groupId, highLightGroup);
                    }
                    // Covers the first row of a chapter whose groupId equals the last groupId seen,
                    // where the check above never fires and no group exists yet.
                    if (highLightGroup == null) {
                        highLightGroup = new HighLightGroup();
                        groupMap.put(bookHighLight.mIdea.groupId, highLightGroup);
                    }
                    highLightGroup.add(bookHighLight);
                }
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return chapterMap;
    }

    /**
     * Fills a highlight from any cursor that has the highlight columns, replacing a stored 0 style
     * with the current time and a 0 color with the default. mIdea is whatever
     * ParagraphIdeaDao.readBean returns for the same row.
     */
    public void queryHighLight(BookHighLight bookHighLight, Cursor cursor) {
        bookHighLight.id = cursor.getLong(cursor.getColumnIndex("id"));
        bookHighLight.bookId = cursor.getLong(cursor.getColumnIndex("bookid"));
        bookHighLight.style = cursor.getLong(cursor.getColumnIndex("style"));
        bookHighLight.color = cursor.getInt(cursor.getColumnIndex("color"));
        bookHighLight.positionSL = cursor.getLong(cursor.getColumnIndex
                ("positionstartL"));
        bookHighLight.positionEL = cursor.getLong(cursor.getColumnIndex(
                "positionendL"));
        bookHighLight.summary = cursor.getString(cursor.getColumnIndex(
                "summary"));
        bookHighLight.remark = cursor.getString(cursor.getColumnIndex(
                "remark"));
        bookHighLight.positionS = cursor.getString(cursor.getColumnIndex(
                "positionstart"));
        bookHighLight.positionE = cursor.getString(cursor.getColumnIndex(
                "positionend"));
        if (bookHighLight.style == 0L) {
            bookHighLight.style = System.currentTimeMillis();
        }
        if (bookHighLight.color == 0) {
            bookHighLight.color = -36352;
        }
        bookHighLight.mIdea = ParagraphIdeaDao.getInstance().readBean(cursor);
    }

    /**
     * download uses _id as key and a UNIQUE path, so each downloaded file has at most one row.
     */
    public static String getSQLCreateDownloadList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ColumnDef("_id", "integer primary key autoincrement"));
        arrayList.add(new ColumnDef("type", "integer"));
        arrayList.add(new ColumnDef("path", "text UNIQUE"));
        arrayList.add(new ColumnDef("name", "text"));
        arrayList.add(new ColumnDef("url", "text"));
        arrayList.add(new ColumnDef("image_url", "text"));
        arrayList.add(new ColumnDef("file_size", "integer"));
        arrayList.add(new ColumnDef("status", "integer"));
        arrayList.add(new ColumnDef("size_str", "text"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("create table if not exists ");
        stringBuilder.append("download");
        stringBuilder.append(" (");
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ColumnDef columnDef = (ColumnDef) arrayList.get(i);
            if (columnDef != null) {
                stringBuilder.append(columnDef.columnName);
                stringBuilder.append(" ");
                stringBuilder.append(columnDef.columnType);
                if (i != size - 1)
                    stringBuilder.append(",");
            }
        }
        stringBuilder.append(");");
        return stringBuilder.toString();
    }

    /**
     * Deletes the row of one download path; true when a row went.
     */
    public boolean deleteDownload(String path) {
        return delete("download", "path =?", new String[]{path}) > 0;
    }

    /**
     * The selection is passed without arguments, and rows come sorted by _id ascending unless
     * orderBy is given.
     */
    public Cursor queryDownload(String selection, String orderBy) {
        return query("download", new String[]{"_id", "type", "path", "name", "url",
                "image_url", "file_size", "status", "size_str"}, selection, null, null, null,
                orderBy == null ? "_id" : orderBy);
    }

    /**
     * One row per chapter download. No uniqueness is declared, and deleteBatchDownload removes
     * rows by the pair of bookId and chapterId.
     */
    public static String getSQLCreateBatchDownloadList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ColumnDef("id", "integer primary key autoincrement"));
        arrayList.add(new ColumnDef("type", "integer"));
        arrayList.add(new ColumnDef("bookId", "integer"));
        arrayList.add(new ColumnDef("bookName", "text"));
        arrayList.add(new ColumnDef("chapterId", "integer"));
        arrayList.add(new ColumnDef("chapterName", "text"));
        arrayList.add(new ColumnDef("status", "integer"));
        arrayList.add(new ColumnDef("progress", "integer"));
        arrayList.add(new ColumnDef("mediaFilePath", "text"));
        arrayList.add(new ColumnDef("mediaUrl", "text"));
        arrayList.add(new ColumnDef("mediaToken", "text"));
        arrayList.add(new ColumnDef("tokenFilePath", "text"));
        arrayList.add(new ColumnDef("fileSize", "integer"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("create table if not exists ");
        stringBuilder.append("batchdownload");
        stringBuilder.append(" (");
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ColumnDef columnDef = (ColumnDef) arrayList.get(i);
            if (columnDef != null) {
                stringBuilder.append(columnDef.columnName);
                stringBuilder.append(" ");
                stringBuilder.append(columnDef.columnType);
                if (i != size - 1)
                    stringBuilder.append(",");
            }
        }
        stringBuilder.append(");");
        return stringBuilder.toString();
    }

    /**
     * Both ids are bound as text; true when at least one row was deleted.
     */
    public boolean deleteBatchDownload(int bookId, int chapterId) {
        return delete("batchdownload", "bookId =? AND chapterId = ?", new String[]
                {String.valueOf(bookId), String.valueOf(chapterId)}) > 0;
    }

    /**
     * history stores a single text column per entry under an autoincrement _id.
     */
    public static String getSQLCreateHistoryList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ColumnDef("_id", "integer primary key autoincrement"));
        arrayList.add(new ColumnDef("info", "text"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("create table if not exists ");
        stringBuilder.append("history");
        stringBuilder.append(" (");
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ColumnDef columnDef = (ColumnDef) arrayList.get(i);
            if (columnDef != null) {
                stringBuilder.append(columnDef.columnName);
                stringBuilder.append(" ");
                stringBuilder.append(columnDef.columnType);
                if (i != size - 1)
                    stringBuilder.append(",");
            }
        }
        stringBuilder.append(");");
        return stringBuilder.toString();
    }

    private void putHistory(ContentValues contentValues, HistoryItem item) {
        contentValues.put("info", item.info);
    }

    /**
     * Stores only the info text; queryHistory lists entries newest first by default through "_id
     * desc".
     */
    public long insertHistory(HistoryItem item) {
        ContentValues contentValues = new ContentValues();
        putHistory(contentValues, item);
        return insert("history", null, contentValues);
    }

    public boolean deleteHistory(long id) {
        return delete("history", "_id=" + id, null) > 0;
    }

    public boolean deleteHistory(String info) {
        return delete("history", "info =?", new String[]{info}) > 0;
    }

    /**
     * Rows come newest first by _id unless orderBy is given; the caller closes the cursor.
     */
    public Cursor queryHistory(String selection, String orderBy) {
        return query("history", new String[]{"_id", "info"}, selection, null, null,
                null, orderBy == null ? "_id desc" : orderBy);
    }

    /**
     * extra holds publisher, category and author details per store bookid;
     * updateOrinsertExtraTable keeps one row per bookid by updating before it inserts.
     */
    public String getSQLCreateExtraTable() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ").append("extra").append(" (").append("id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append("bookid").append(" Integer,").append("name")
                .append(" varchar(300),").append("publisherId").append(" Integer,").append("pubisher")
                .append(" varchar(300),").append("categoryId").append(" Integer,").append("categoryName")
                .append(" varchar(300),").append("author").append(" varchar(300),").append("item_ext_txt1")
                .append(" text,").append("item_ext_txt2").append(" text,").append("item_ext_txt3").append(" text,")
                .append("item_ext_txt4").append(" text );");
        return stringBuilder.toString();
    }

    /**
     * Returns the bookid of every booklist row as stored, including 0 for local books; null when
     * the query fails.
     */
    public ArrayList<Integer> getAllBookid() {
        Cursor cursor = null;
        try {
            cursor = query("booklist", null, null, null, null, null,
                    null);
            if (cursor == null) {
                return null;
            }
            ArrayList<Integer> arrayList = new ArrayList<>();
            int columnIndex = cursor.getColumnIndex("bookid");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                arrayList.add(Integer.valueOf(cursor.getInt(columnIndex)));
            }
            return arrayList;
        } catch (Exception e6) {
            e6.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns every bookid stored in extra, or null on error.
     */
    public ArrayList<Integer> getAllExtraBookid() {
        Cursor cursor = null;
        try {
            cursor = query("extra", null, null, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            ArrayList<Integer> list = new ArrayList<Integer>();
            int bookIdIndex = cursor.getColumnIndex("bookid");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getInt(bookIdIndex));
                cursor.moveToNext();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Checks the extra table, not booklist: true when extra info is already stored for this
     * bookid. insertBook and updateBook use it to skip a fetch.
     */
    public boolean hasBookIdExist(int bookId) {
        Cursor cursor = null;
        try {
            cursor = query("extra", null, "bookid=" + bookId, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Ignores ids of 0 or less, so books without a store id never touch the extra table.
     */
    public boolean deleteBookExtraInfoByBookId(int bookId) {
        try {
            if (bookId > 0 && delete("extra", "bookid=" + bookId, null) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Builds the WHERE from up to three filters joined by AND, each value quote-escaped; name
     * matches name or author as a substring. Example: publisher "P" and name "x" give "pubisher =
     * 'P' AND (name like '%x%' OR author like '%x%' )". With all three empty the statement cannot
     * run, execRawQuery returns null, and so does this method.
     */
    public ArrayList<BookExtraInfo> getBookExtraInfos(String name, String publisher, String category) {
        ArrayList<BookExtraInfo> list = null;
        Cursor cursor = null;
        try {
            boolean isNameEmpty = StringUtil.isEmpty(name);
            boolean isPublisherEmpty = StringUtil.isEmpty(publisher);
            boolean isCategoryEmpty = StringUtil.isEmpty(category);
            String selection = "select * from extra WHERE "
                    + (isPublisherEmpty ? "" : "pubisher = '" + escapeSql(publisher) + "'" + ((isCategoryEmpty && isNameEmpty) ? "" : " AND "))
                    + (isCategoryEmpty ? "" : "categoryName = '" + escapeSql(category) + "'" + (isNameEmpty ? "" : " AND "))
                    + (isNameEmpty ? "" : ("(name like '%" + escapeSql(name) + "%' OR author like '%" + escapeSql(name) + "%' )"));
            cursor = execRawQuery(selection);
            if (cursor == null) {
                return null;
            }
            list = new ArrayList<BookExtraInfo>();
            int index1 = cursor.getColumnIndex("bookid");
            int index2 = cursor.getColumnIndex("name");
            int index3 = cursor.getColumnIndex("publisherId");
            int index4 = cursor.getColumnIndex("pubisher");
            int index5 = cursor.getColumnIndex("categoryId");
            int index6 = cursor.getColumnIndex("categoryName");
            int index7 = cursor.getColumnIndex("author");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                int bookId = cursor.getInt(index1);
                String bookName = cursor.getString(index2);
                int publisherId = cursor.getInt(index3);
                String publisherName = cursor.getString(index4);
                int categoryId = cursor.getInt(index5);
                String categoryName = cursor.getString(index6);
                String authorJson = cursor.getString(index7);
                list.add(new BookExtraInfo(bookId, bookName, publisherId, publisherName, categoryId, categoryName, authorJson));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Collects publishers and categories of matching extra rows, or of all rows for an empty key,
     * into one string. A non-empty value gets a trailing comma unless its row is last, and
     * duplicates stay. Example: rows (P1, C1) and (P2, empty) give
     * {'publishers':'P1,P2','categorys':'C1,'}. Returns null on error.
     */
    public String getBookExtraSortInfosByFuzzyKey(String key) {
        String result = null;
        Cursor cursor = null;
        try {
            boolean isNameEmpty = StringUtil.isEmpty(key);
            String selection = "select * from extra"
                    + (isNameEmpty ? "" : (" WHERE (name like '%" + escapeSql(key) + "%' OR author like '%" + escapeSql(key) + "%' )"));
            cursor = execRawQuery(selection);
            if (cursor == null) {
                return result;
            }
            StringBuilder publisherBuilder = new StringBuilder();
            StringBuilder categoryBuilder = new StringBuilder();
            int index1 = cursor.getColumnIndex("pubisher");
            int index2 = cursor.getColumnIndex("categoryName");
            cursor.moveToFirst();
            String publisher = null;
            String category = null;
            while (!cursor.isAfterLast()) {
                publisher = cursor.getString(index1);
                category = cursor.getString(index2);
                if (!StringUtil.isEmpty(publisher)) {
                    if (cursor.isLast()) {
                        publisherBuilder.append(publisher);
                    } else {
                        publisherBuilder.append(publisher).append(",");
                    }
                }
                if (!StringUtil.isEmpty(category)) {
                    if (cursor.isLast()) {
                        categoryBuilder.append(category);
                    } else {
                        categoryBuilder.append(category).append(",");
                    }
                }
                cursor.moveToNext();
            }
            result = "{'publishers':'" + publisherBuilder.toString() + "','categorys':'" + categoryBuilder.toString() + "'}";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Writes extra info only for a book that is in booklist and whose file exists or that
     * CartoonUtils.isBookDownloaded accepts. It updates the row for that bookid and inserts when
     * no row changed. queryBookID also deletes null-path rows on the way.
     */
    public void updateOrinsertExtraTable(BookExtraInfo info) {
        try {
            BookItem book = queryBookID(info.bookId);
            if (book != null && (FILE.isExist(book.mFile) || CartoonUtils.isBookDownloaded(book))) {
                ContentValues cv = new ContentValues();
                cv.put("bookid", info.bookId);
                cv.put("name", info.bookName);
                cv.put("publisherId", info.publisherId);
                cv.put("pubisher", info.publisher);
                cv.put("categoryId", info.categoryId);
                cv.put("categoryName", info.categoryName);
                cv.put("author", info.authorJson);
                int i = update("extra", cv, "bookid =" + info.bookId, null);
                if (i <= 0) {
                    insert("extra", null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies updateOrinsertExtraTable to each entry; a null or empty list does nothing.
     */
    public void batchExtraTable(List<BookExtraInfo> list) {
        if (list != null && list.size() > 0) {
            for (BookExtraInfo bookExtraInfo : list) {
                updateOrinsertExtraTable(bookExtraInfo);
            }
        }
    }

    /**
     * Counts sqlite_master entries of type table with the trimmed, quote-escaped name; false for
     * null, for errors and when there is no match. isTBExist does the same with bound arguments.
     */
    public boolean tableIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + escapeSql(tableName.trim()) + "' ";
            cursor = execRawQuery(sql);
            if (cursor == null) {
                return result;
            }
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * txtupload records which user has uploaded which book name.
     */
    public String getSQLCreateTxtUploadTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("txtupload").append(" (");
        builder.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("bookname").append(" varchar(300),");
        builder.append("username").append(" varchar(300)");
        builder.append(");");
        return builder.toString();
    }

    /**
     * True when a row has both this book name and this user name; both are quote-escaped into the
     * SQL.
     */
    public boolean haveUploaded(String userName, String bookName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "select * from txtupload WHERE bookname = '"
                    + escapeSql(bookName) + "' AND username = '" + escapeSql(userName) + "'";
            cursor = execRawQuery(sql);
            if (cursor == null) {
                return result;
            }
            result = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * No duplicate check is made here; haveUploaded is the lookup for the same pair.
     */
    public void insertTxtUploadTable(String userName, String bookName) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("bookname", bookName);
            cv.put("username", userName);
            insert("txtupload", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the adapter and returns false on any error. The statement bypasses the
     * insert, update and delete overrides, so CloudSyncManager is not told about changes made this
     * way.
     */
    @Override
    public synchronized boolean execSQL(String sql) {
        try {
            mDB.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as the one-argument form with bound arguments, but gives no result, so callers cannot
     * tell whether it ran.
     */
    @Override
    public synchronized void execSQL(String sql, Object[] bindArgs) {
        try {
            mDB.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on failure; the caller closes the cursor.
     */
    @Override
    public Cursor execRawQuery(String sql) {
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * When the version stored under "iReader_version" differs from Device.APP_UPDATE_VERSION,
     * every book is read back and rewritten through updateBook, which writes pinyin and full
     * pinyin from getPinYin and getPinYinALL. This method does not store the new version itself.
     */
    public void tryUpdateBookSortField() {
        String version = SPHelper.getInstance().getString("iReader_version", "");
        if (!version.equals(Device.APP_UPDATE_VERSION)) {
            Cursor cursor = query("booklist", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                BookItem book = new BookItem("");
                fillBookItem(book, cursor);
                updateBook(book);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Selects a smaller column set than queryBooks, with id aliased to _id, sorted by last read
     * time descending by default.
     */
    public Cursor queryAllBooks(String selection, String order, String[] args) {
        return query("booklist", new String[]{"id AS _id", "name", "bookid", "path", "coverpath", "type",
                "coverusedef", "readposition", "readpercent"}, selection, args, null, null, order != null ? order : "readlasttime desc");
    }

    /**
     * Static: goes through getInstance and converts every booklist row with cursorToBookItem.
     * Returns an empty list when the table is empty or the query fails.
     */
    public static ArrayList<BookItem> queryALLBook() {
        ArrayList<BookItem> books = new ArrayList<BookItem>();
        Cursor cursor = null;
        try {
            cursor = getInstance().execRawQuery("select * from booklist");
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    BookItem book = cursorToBookItem(cursor);
                    books.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return books;
    }

    /**
     * Reads the same booklist columns as fillBookItem except the last ones: ext_txt1 goes to
     * mLastUploadDate and ext_txt2 to mLastRestoreDate, while ext_txt3 and ext_int1 are not read.
     */
    private static BookItem cursorToBookItem(Cursor cursor) {
        BookItem bookItem = new BookItem();
        bookItem.mID = cursor.getInt(cursor.getColumnIndex("id"));
        bookItem.mName = cursor.getString(cursor.getColumnIndex("name"));
        bookItem.mFile = cursor.getString(cursor.getColumnIndex("path"));
        bookItem.mType = cursor.getInt(cursor.getColumnIndex("type"));
        bookItem.mCoverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
        bookItem.mIsUserDefCover = cursor.getInt(cursor.getColumnIndex("coverusedef")) > 0 ? true : false;
        bookItem.mCharset = cursor.getString(cursor.getColumnIndex("charset"));
        bookItem.mPinYin = cursor.getString(cursor.getColumnIndex("pinyin"));
        bookItem.mReadPosition = cursor.getString(cursor.getColumnIndex("readposition"));
        bookItem.mReadPercent = cursor.getFloat(cursor.getColumnIndex("readpercent"));
        bookItem.mReadSumary = cursor.getString(cursor.getColumnIndex("readsummary"));
        bookItem.mReadTime = cursor.getLong(cursor.getColumnIndex("readlasttime"));
        bookItem.mReadTotalTime = cursor.getInt(cursor.getColumnIndex("readtotaltime"));
        bookItem.mReadZoom = cursor.getInt(cursor.getColumnIndex("readzoom"));
        bookItem.mReadOffsetX = cursor.getFloat(cursor.getColumnIndex("readoffsetx"));
        bookItem.mReadOffsetY = cursor.getFloat(cursor.getColumnIndex("readoffsety"));
        bookItem.mAuthor = cursor.getString(cursor.getColumnIndex("author"));
        bookItem.mISBN = cursor.getString(cursor.getColumnIndex("isbn"));
        bookItem.mBookID = cursor.getInt(cursor.getColumnIndex("bookid"));
        bookItem.mPublisher = cursor.getString(cursor.getColumnIndex("pubisher"));
        bookItem.mDRMToken = cursor.getString(cursor.getColumnIndex("publishdate"));
        bookItem.mClass = cursor.getString(cursor.getColumnIndex("class"));
        bookItem.mTags = cursor.getString(cursor.getColumnIndex("tags"));
        bookItem.mDownStatus = cursor.getInt(cursor.getColumnIndex("downstatus"));
        bookItem.mDownTotalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
        bookItem.mDownUrl = cursor.getString(cursor.getColumnIndex("downurl"));
        bookItem.mIsDeleteable = cursor.getInt(cursor.getColumnIndex("shelfcandel")) > 0 ? true : false;
        bookItem.mShelfOrderWeight = cursor.getInt(cursor.getColumnIndex("shelfweight"));
        bookItem.mShelfHide = cursor.getInt(cursor.getColumnIndex("shelfhide")) > 0 ? true : false;
        bookItem.mNewChapCount = cursor.getInt(cursor.getColumnIndex("newchapcount"));
        bookItem.mAutoOrder = cursor.getInt(cursor.getColumnIndex("autoorder"));
        bookItem.mBookOverStatus = cursor.getInt(cursor.getColumnIndex("bookstatus"));
        bookItem.mLastUploadDate = cursor.getString(cursor.getColumnIndex("ext_txt1"));
        bookItem.mLastRestoreDate = cursor.getString(cursor.getColumnIndex("ext_txt2"));
        return bookItem;
    }

    /**
     * First keeps only the highest id of each bookid, start and end triple and deletes the others,
     * then fills uniquecheck for rows lacking it and stamps their style with the current time.
     * Deduplication has to come first, since uniquecheck is UNIQUE and two rows with the same key
     * could not both be filled.
     */
    public void updateHighLightTable() {
        try {
            execSQL("delete from highlight where id not in(select maxid from (select max(id) as maxid,bookid,positionstart,positionend from highlight group by bookid,positionstart,positionend) b)");
            execSQL("update highlight set uniquecheck = bookid || positionstart || positionend ," + "style = " + System.currentTimeMillis() + " where uniquecheck is NULL");
        } catch (Exception e) {
        }
    }

    /**
     * shelfitem declares no primary key or uniqueness, so one shelfItemId can have several rows;
     * readers such as queryShelfItemById and pushBookToFirstOrder use the first one returned.
     */
    public static String getSQLCreateShelfItem() {
        ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("shelfItemId", "integer "));
        columns.add(new ColumnDef("shelfItemType", "integer"));
        columns.add(new ColumnDef("shelfItemOrder", "integer"));
        columns.add(new ColumnDef("shelfItemOrderInFolder", "integer"));
        columns.add(new ColumnDef("shelfItemClass", "text"));
        // ext columns
        columns.add(new ColumnDef("item_ext_txt1", "text"));
        columns.add(new ColumnDef("item_ext_txt2", "text"));
        columns.add(new ColumnDef("item_ext_txt3", "text"));
        columns.add(new ColumnDef("item_ext_txt4", "text"));
        columns.add(new ColumnDef("item_ext_txt5", "text"));
        columns.add(new ColumnDef("item_ext_txt6", "text"));
        columns.add(new ColumnDef("item_ext_txt7", "text"));

        final String tableName = "shelfitem";
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists");
        builder.append(" ").append(tableName).append(" (");
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            ColumnDef columnDef = columns.get(i);
            if (columnDef != null) {
                builder.append(columnDef.columnName).append(" ").append(columnDef.columnType);
                if (i != size - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append(");");
        return builder.toString();
    }

    /**
     * Binds shelfType as the folder class of QUERY_SHELFITEM_BOOKS.
     */
    public Cursor queryShelfItemBooks(String shelfType, String order, String[] selectionArgs) {
        return rawQuery(QUERY_SHELFITEM_BOOKS, new String[]{shelfType});
    }

    /**
     * Runs the caller's full SQL with its arguments; the caller closes the cursor.
     */
    public Cursor queryShelfFolderBooks(String selection, String[] selectionArgs) {
        return rawQuery(selection, selectionArgs);
    }

    /**
     * Returns every folder row unsorted, or null when the query throws.
     */
    public Cursor queryAllShelfFolder() {
        Cursor cursor = null;
        try {
            cursor = rawQuery("select  * from shelfitem where shelfItemType == 2", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Top-level book rows only (type 1), in shelf order; folders are not included.
     */
    public Cursor queryShelfAllBooks() {
        return rawQuery("select * from shelfitem where shelfItemType == 1"
                + " order by shelfItemOrder", null);
    }

    /**
     * Books of one folder (type 3) in table order; deleteFolderIfIsEmpty only checks whether any
     * row comes back.
     */
    public Cursor queryShelfInFolderItemsByClass(String classId) {
        return rawQuery("select * from shelfitem where shelfItemClass== ?" + " and shelfItemType == 3", new String[]{classId});
    }

    /**
     * Returns the positive store bookids of the folder's books as strings, or an empty array when
     * there are none.
     */
    public String[] queryStoreBookIdsByClass(String classId) {
        String sql = "select bookid from booklist x,shelfitem"
                + " y where class== ?" + " and shelfItemType == 3" + " and x.id = y.shelfItemId" + " and "
                + "bookid > 0";
        Cursor storeBookCursor = rawQuery(sql, new String[]{classId});
        String[] storeBookIds = new String[0];
        if (storeBookCursor != null && storeBookCursor.getCount() > 0) {
            try {
                storeBookIds = new String[storeBookCursor.getCount()];
                int index = 0;
                while (storeBookCursor.moveToNext()) {
                    storeBookIds[index] = String.valueOf(storeBookCursor.getInt(0));
                    index++;
                }
            } catch (Exception ex) {
            } finally {
                if (storeBookCursor != null) {
                    storeBookCursor.close();
                }
            }
        }
        return storeBookIds;
    }
    private static int bookNameColumn = -1;
    
    /**
     * 根据分类拉取数据，根据infolder order by
     * @param bookClass 分类名称
     * @return cursor
     */
    public Cursor queryItemsByClassOrderByInFolderOrder(String bookClass) {
        // The ascending in-folder sort is what reorderFolderItems relies on when it renumbers.
        String sql = "select * from shelfitem" + " where shelfItemClass== ? and shelfItemType == 3 order by shelfItemOrderInFolder";
        return rawQuery(sql, new String[]{bookClass});
    }
    
    /**
     * 查重
     * @param className
     * @return
     */
    public boolean queryIfExisClassNameFolder(String className){
        // True when a folder row (type 2) with this class exists; an error is logged and gives
        // false.
        boolean result = false;
        Cursor cursor =null;
        try {
            cursor = rawQuery("select * from shelfitem where shelfItemClass== ? and shelfItemType == 2", new String[]{className});
            if (cursor.moveToNext()){
            	result = true;
            }	else {
				result = false;
            }
            return result;
        } catch (Exception e) {
        	LOG.E("SQL",e.getMessage());
		} finally {
		    Util.close(cursor);
		}
        return result;
    }
    
    /**
     * 查询所有分类名称 
     * @return
     */
    public LinkedList<String> queryAllClassfy(){
		// Returns folder names in table order, keeping whatever was read if an error occurs.
		LinkedList<String> classfy = new LinkedList<String>();
		Cursor cursor = rawQuery(
				"select shelfItemClass from shelfitem where shelfItemType == 2",
				null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String classStr = cursor.getString(0);
					classfy.add(classStr);
				}
			}
		} catch (Exception e) {
			// 读取失败时返回已读到的分类
		} finally {
			Util.close(cursor);
		}
		return classfy;
	}
    
	/**
	 * 拉取所有未分类图书
	 * @return
	 */
	public Cursor queryAllBookWithoutCategory() {
	    // The six strings fill the six placeholders in the class IN list of
	    // QUERY_ALL_BOOK_WITHOUT_CATEGORY.
	    return rawQuery(QUERY_ALL_BOOK_WITHOUT_CATEGORY,new String[]{"\u5168\u90e8\u56fe\u4e66","\u4e66\u67b6","\u5168\u90e8\u5206\u7c7b","","-1","0"});
	}
	
	/**
    * 通过书籍shelfItemId获取order
    * @param shelfItemId 书籍ShelfItemId
    * @return order
    * */
   public  int queryShelfOrderById(long shelfItemId ){
	   	// Returns -1 when the item has no shelf row or the query fails; with several rows, the
	   	// first one SQLite returns decides.
	   	Cursor cursor =null;
	   	int order = -1;	   	
       String sql = "select shelfItemOrder from shelfitem" + " where shelfItemId==" + shelfItemId;
       try {		
		  cursor = rawQuery(sql, null);
		 if(cursor.moveToNext()) {
			 order = cursor.getInt(0);   
		 }
	} catch (Exception e) {
		LOG.E("SQL",e.getMessage());
	} finally {
		Util.close(cursor);
	}
       return order;
   }
   
   /**
    * Empties booklist, shelfitem and book_ext; each delete goes through the override and
    * invalidates the sync cache.
    */
   public void clearBookShelfTable(){
	   delete("booklist", null, null);
	   delete("shelfitem", null, null);
	   delete("book_ext", null, null);
   }
   
    /**
    * 拉取Order最小的一个值
    * @return
    */
   public  int queryFirstOrder(){
       // Smallest order among top-level books and folders. Returns 1000000 when there are none, so
       // the first row placed gets 999999, and -1 on error.
       Cursor cursor =null;
       int order = 1000000;
       String sql = "select shelfItemOrder from shelfitem where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder";
       try {
           cursor = rawQuery(sql,null);
           if(cursor.moveToNext()){
        	   order = cursor.getInt(0);
           }
       } catch (Exception e) {
           order = -1;	
           LOG.E("SQL",e.getMessage());
       } finally{
           Util.close(cursor);
       } 
       return order;
   }
   /**
    * 拉取Order最大的一个值
    * @return
    */
   public  int queryLastOrder(){
 	  	// Largest top-level order, or -1 when the shelf is empty or the query fails.
 	  	Cursor cursor =null;
	   	int order = -1;
       String sql = "select shelfItemOrder from shelfitem" + " where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder desc ";
       try {		
		  cursor = rawQuery(sql, null);
		 if(cursor.moveToNext()) {
			 order = cursor.getInt(0);   
		 }
	} catch (Exception e) {
		LOG.E("SQL",e.getMessage());
	} finally {
		Util.close(cursor);
	}
       return order;
   }    
   
   /**
    * 分类内书籍按照infolderOrder排序，拉取第一个值
    * @param shelfItemClass 分类名称
    * @return
    */
   public  int queryFirstInFolderOrder(String shelfItemClass){
	   // Smallest in-folder order of the class's books, or -1 when the folder is empty or the
	   // query fails.
	   int order = -1;
	   Cursor cursor =null;
       String sql = "select shelfItemOrderInFolder from shelfitem" + " where shelfItemClass == ? and shelfItemType == 3 order by shelfItemOrderInFolder";
       try {
           cursor = rawQuery(sql,new String[]{shelfItemClass});
           if(cursor.moveToNext()){
               order = cursor.getInt(0);
           }
       } catch (Exception e) {
       	LOG.E("SQL",e.getMessage());
       } finally{
           Util.close(cursor);
       } 
       return order;
   }
   
   /**
	 * 通过shelfitemId查询数据
	 * @param shelfItemId
	 * @return
	 */
	public ShelfItemInfo queryShelfItemById(long shelfItemId) {	
		// Fills a ShelfItemInfo from the first row, with the class going into name; column indexes
		// are cached in the STATIC_KEY fields on the first call. Returns null when there is no
		// row.
		Cursor cursor = null;
		String sql = "select * from shelfitem" + " where shelfItemId==" + shelfItemId;
		ShelfItemInfo item = null;
		try {			
			cursor = rawQuery(sql, null);
			if(cursor!=null&&cursor.moveToNext()){
				item = new ShelfItemInfo();
				if(STATIC_KEY_SHELF_ITEM_ID==-1)STATIC_KEY_SHELF_ITEM_ID=cursor.getColumnIndex("shelfItemId");
				if(STATIC_KEY_SHELF_ITEM_TYPE==-1)STATIC_KEY_SHELF_ITEM_TYPE=cursor.getColumnIndex("shelfItemType");
				if(STATIC_KEY_SHELF_ITEM_ORDER==-1)STATIC_KEY_SHELF_ITEM_ORDER=cursor.getColumnIndex("shelfItemOrder");
				if(STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER==-1)STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER=cursor.getColumnIndex("shelfItemOrderInFolder");
				if(STATIC_KEY_SHELF_ITEM_CLASS==-1)STATIC_KEY_SHELF_ITEM_CLASS=cursor.getColumnIndex("shelfItemClass");
				item.shelfItemId = cursor.getInt(STATIC_KEY_SHELF_ITEM_ID);
				item.shelfItemType = cursor.getInt(STATIC_KEY_SHELF_ITEM_TYPE);
				item.shelfItemOrder = cursor.getInt(STATIC_KEY_SHELF_ITEM_ORDER);
				item.shelfItemOrderInFolder = cursor.getInt(STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER);
				item.name = cursor.getString(STATIC_KEY_SHELF_ITEM_CLASS);
			} 
		} catch (Exception e) {
				LOG.E("SQL",e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return item;
	}
	
	/**
	 * 查询数据是否存在
	 * @param shelfItemId 书籍id
	 * @return
	 */
	public boolean queryShelfItemIsExistById(long shelfItemId) {
		// True when at least one shelf row has this id; false on error.
		Cursor cursor = null;
		String sql = "select * from shelfitem" + " where shelfItemId==" + shelfItemId;
		try {
			cursor = rawQuery(sql, null);
			if (cursor != null ) {
				boolean exist = cursor.moveToNext();
				if(exist){
					return true;
				}else{
					return false;
				}
			}
		} catch (Exception e) {
			LOG.E("SQL",e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return false;
	}
   
   /**
    * 通过shelfId查询Class
    * @param shelfItemId 书架中图书ID
    * @return class
    * */
   public  String queryShelfItemClassById(long shelfItemId ){
	   	// Returns the class of the first shelf row with this id, or null.
	   	Cursor cursor =null;
	   	String shelfItemClass = null;
       String sql = "select * from shelfitem" + " where shelfItemId==" + shelfItemId;
       try {		
		  cursor = rawQuery(sql, null);
		 if(cursor!=null&&cursor.moveToNext()) {
			 shelfItemClass = cursor.getString(cursor.getColumnIndex("shelfItemClass"));   
		 }
	} catch (Exception e) {
		LOG.E("SQL",e.getMessage());
	} finally {
		Util.close(cursor);
	}
       return shelfItemClass;
   }  
   
   /**
    * 查询所有分类的名字  并按照shelfItemOrder排序
    * @return
    */
   public  ArrayList<String> queryShelfItemAllClass(){
	   	// Folder names in shelf order, as they appear on the top level.
	   	Cursor cursor =null;
	   	ArrayList<String> allClass = new ArrayList<String>();
       String sql = "select shelfItemClass " + "," +
       		" shelfItemOrder from shelfitem where shelfItemType = 2 order by shelfItemOrder";
       try {		
    	   cursor = rawQuery(sql, null);
    	   while (cursor != null && cursor.moveToNext()) {
    		   allClass.add(cursor.getString(0));
    	   }
       } catch (Exception e) {
    	   LOG.E("SQL",e.getMessage());
       } finally {
    	   Util.close(cursor);
       }
       return allClass;
   }    

   /**
    * 通过书籍path获取分类名称
    * @param path 书籍path
    * @return
    */
   public String queryBookListClassById(String path) {
       // Looks up by path. Returns "" when no row exists and null when the stored class is null.
       Cursor cursor = null;       
       String bookClass = "";
       String sql = "select class from booklist where path=?";
       try {
		  cursor = rawQuery(sql, new String[]{path});			  
		 if(cursor.moveToNext()){
			 bookClass = cursor.getString(0);   
		 }
		} catch (Exception e) {
    	LOG.E("SQL",e.getMessage());
   } finally {
	   Util.close(cursor);
   } 
       return bookClass;
   }
   
   /**
    * 通过书籍shelfId获取infolderorder
    * @param shelfItemId 书籍ShelfId
    * @return orderinfolder
    */
	public int queryShelfOrderInFolderById(long shelfItemId) {
		// Returns -1 when there is no shelf row or the query fails.
		Cursor cursor = null;
		int order = -1;
		String sql = "select shelfItemOrderInFolder from shelfitem"
				+ " where shelfItemId==" + shelfItemId;
		try {
			cursor = rawQuery(sql, null);
			if (cursor.moveToNext()) {
				order = cursor.getInt(0);
			}
		} catch (Exception e) {
			LOG.E("SQL",e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return order;
	}
	
    /**
    * 通过分类名称获取order
    * @param shelfItemClass 分类名称  
    * @return order
    * */
   public int queryShelfOrderByClass(String shelfItemClass){
       // Order of the folder row with this class, or -1.
       Cursor cursor = null;
       int order = -1;
       String sql = "select shelfItemOrder from shelfitem where shelfItemClass==? and shelfItemType == 2";
       try {
   		  cursor = rawQuery(sql, new String[]{shelfItemClass});			  
   		 if(cursor.moveToNext()){
   			 order = cursor.getInt(0);   
   		 }
   	} catch (Exception e) {
       	LOG.E("SQL",e.getMessage());
       } finally {
            Util.close(cursor);
       }
       return order;
	}
   
   /**
    * 删除给定分类中已为空的分类
    * @param classs 分类名称列表
    * */
   public void clearInvalidClass(LinkedList<String> classs){
	   // Calls deleteFolderIfIsEmpty for each non-empty name, so a folder row disappears once its
	   // last type 3 row is gone.
	   if(classs!=null&&classs.size()>0){
		   for (int i = 0; i < classs.size(); i++) {
			   String item = classs.get(i);
			   if(!TextUtils.isEmpty(item)){
				   deleteFolderIfIsEmpty(item);
			   }
		   }
	   }
	}    
   
	/**
	 * Appends the numeric id to QUERY_BOOK_WITH_HOLDER and converts only the first row through
	 * creatHolder; returns null when there is none.
	 */
	public BookInfo2 queryBookWithHolder(long shelfItemId) {
		Cursor cursor = null;
		String sql = QUERY_BOOK_WITH_HOLDER + shelfItemId;
		BookInfo2 holder = null;
		try {
			cursor = execRawQuery(sql);
			while (cursor.moveToNext()) {
				holder = creatHolder(cursor);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.close(cursor);
		}
		return holder;
	} 	   
	
    /**
     * 插入图书
     */
	public void insertShelfItem(long shelfItemId, int shelfItemType, int shelfItemOrder, int shelfItemOrderInFolder, String shelfItemClass) {
		// Plain insert with no duplicate check; callers pass -1 for whichever order does not apply
		// to the row's type.
		ContentValues values = new ContentValues();
		values.put("shelfItemId", shelfItemId);
		values.put("shelfItemType", shelfItemType);
		values.put("shelfItemOrder", shelfItemOrder);
		values.put("shelfItemOrderInFolder", shelfItemOrderInFolder);
		values.put("shelfItemClass", shelfItemClass);
		insert("shelfitem", null, values);
	}
	/**
	 * 插入更新图书
	 */
	public void insertUpdateShelfItem(long shelfItemId, int shelfItemType, int shelfItemOrder, int shelfItemOrderInFolder, String shelfItemClass)
	{
        // Updates every row with this shelfItemId and inserts only when none changed.
        ContentValues values = new ContentValues();
        values.put("shelfItemId", shelfItemId);
        values.put("shelfItemType", shelfItemType);
        values.put("shelfItemOrder", shelfItemOrder);
        values.put("shelfItemOrderInFolder", shelfItemOrderInFolder);
        values.put("shelfItemClass", shelfItemClass);
        
        // update failed: insert
        int rows = update("shelfitem", values, "shelfItemId=?", new String[]
        { String.valueOf(shelfItemId) });
        if (rows <= 0)
        {
            insert("shelfitem", null, values);
        }
    }
	
    /**
     * 插入分类
     */
	public long insertShelfItemFolder(String shelfItemClass, int shelfOrder) {
		// Folder rows always get shelfItemId -1 and in-folder order -1, and item_ext_txt1 holds
		// the pinyin of the class. Returns the new row id.
		ContentValues values = new ContentValues();
		values.put("shelfItemId", -1);
		values.put("shelfItemType", 2);
		values.put("shelfItemOrder", shelfOrder);
		values.put("shelfItemOrderInFolder", -1);
		values.put("shelfItemClass", shelfItemClass);
		values.put("item_ext_txt1", SearchLocalBookUtil.getPinYin(shelfItemClass));
		return insert("shelfitem", null, values);
	}
	
    /**
     * 更新InfolderOrder
     */
	public int updateShelfOrderInFolder(long shelfItemId, int shelfOrderInFolder) {
		// Updates the in-folder order of every shelf row with this id.
		ContentValues values = new ContentValues();
		values.put("shelfItemOrderInFolder", shelfOrderInFolder);
		return update("shelfitem", values, "shelfItemId=" + shelfItemId, null);
	}
	

	/**
	 * Changes only booklist's class; the shelf row keeps its own shelfItemClass.
	 */
	public int updateBookClass(long book_list_id, String bookClass) {
		ContentValues values = new ContentValues();
		values.put("class", bookClass);
		return update("booklist", values, "id=" + book_list_id,null);
	}
	
	/**
	 * Collects the booklist ids that have a book_ext row with this resource id and sets their
	 * class in one IN update: ids 3 and 5 give "id in (3,5)". Returns -1 on error.
	 */
	public int updateBookClassMagazine(int resrouce_id, String bookClass) {
		Cursor cursor = null;
		String sql = "select id from booklist a,book_ext b where id=book_list_id and resource_id="+resrouce_id;
		try {
			cursor = rawQuery(sql, null);
			StringBuffer sb = new StringBuffer();
			boolean flag = false;
			sb.append("(");
			while (cursor.moveToNext()) {
				flag = true;
				sb.append(cursor.getLong(0) + ",");
			}
			if(flag){
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
			}
			ContentValues values = new ContentValues();
			values.put("class", bookClass);
			return update("booklist", values, "id in " + sb.toString(),null);
		} catch (Exception e) {
			// 失败时返回-1
		} finally {
			Util.close(cursor);
		}
		return -1;
	}
	
	/**
	 * 更新所有字段
	 */
	public int updateShelfItemAll(long shelfItemId, String shelfItemClass, int shelfItemOrderInFolder, int shelfItemOrder, int shelfItemType) {
		// Overwrites class, both orders and type of every row with this shelfItemId; the pinyin in
		// item_ext_txt1 is refreshed only when the new type is 2.
		ContentValues values = new ContentValues();
		values.put("shelfItemClass", shelfItemClass);
		values.put("shelfItemOrderInFolder", shelfItemOrderInFolder);
		values.put("shelfItemOrder", shelfItemOrder);
		values.put("shelfItemType", shelfItemType);
		if (shelfItemType == 2) {
			values.put("item_ext_txt1", SearchLocalBookUtil.getPinYin(shelfItemClass));
		}
		return update("shelfitem", values, "shelfItemId=" + shelfItemId, null);
	}

	/**
	 *   更新分类时候更新pinyin
	 */
	public int updateShelfItemFolderQuanPin(String shelfItemClass, String quanPin) {
		// Sets the pinyin only on the folder row of this class, with type bound as the text "2".
		ContentValues values = new ContentValues();
		values.put("item_ext_txt1", quanPin);
		return update("shelfitem", values, "shelfItemClass = ?  and shelfItemType  = ? ",new String[] { shelfItemClass ,"2" } );

	}
	
	/**
	 * 更新shelforder
	 */
	public int updateShelfOrderById(long shelfItemId, int shelforder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrder", shelforder);
		return update("shelfitem", values,"shelfItemId=" + shelfItemId, null);

	} 
	
	/**
	 * 更新shelforder
	 */
	public void updateShelfOrderByBookId(int bookId, int shelforder) {
		// Finds the booklist id for the store bookid through a join and sets that shelf row's
		// order. The subquery yields a single value, so with several matching books SQLite uses
		// the first.
		String sql = "update shelfitem set shelfItemOrder = " + shelforder +" where shelfItemId =  ( select id from shelfitem,booklist where shelfItemId = id and bookid = ?)";
		execSQL(sql,new Object[]{bookId});
	}

	/**
	 * shelfOrder--
	 */
	public void updateShelfOrderSubtract1FromTo(int from, int to) {
		// Closes a gap after an item moves forward: every order in (from, to] drops by one.
		// Example: from 3 and to 6 turn 4, 5, 6 into 3, 4, 5. All row types are affected.
		String sql = "update shelfitem set shelfItemOrder = shelfItemOrder - 1 where shelfItemOrder > ? and shelfItemOrder <= ? ";
		execSQL(sql,new Object[]{from,to});
	}

	/**
	 * shelfOrder++
	 */
	public void updateShelfOrderPlus1FromTo(int from, int to) {
		// Opens a gap: every order in [from, to) rises by one. Example: from 3 and to 6 turn 3, 4,
		// 5 into 4, 5, 6.
		String sql = "update shelfitem set shelfItemOrder = shelfItemOrder + 1 where shelfItemOrder >= ? and shelfItemOrder < ? ";
		execSQL(sql,new Object[]{from,to});
	}
	
	/**
	 * shelfOrder++
	 */
	public void updateShelfOrderByFolderPlus1FromTo(int from, int to) {
		// Like updateShelfOrderPlus1FromTo but includes to itself: [from, to].
		String sql = "update shelfitem set shelfItemOrder = shelfItemOrder + 1 where shelfItemOrder >= ? and shelfItemOrder <= ? ";
		execSQL(sql,new Object[]{from,to});
	}	
	
	/**
     * OrderInFolder--
     */
	public void updateShelfOrderInFolderSubtract1FromTo(int from, int to, String shelfItemClass) {
		// Same as updateShelfOrderSubtract1FromTo for in-folder orders, limited to rows of one
		// class.
		String sql = "update shelfitem set shelfItemOrderInFolder = shelfItemOrderInFolder - 1 where shelfItemOrderInFolder > ? and shelfItemOrderInFolder <= ?  and shelfItemClass == ?";
		execSQL(sql,new Object[]{from,to,shelfItemClass});
	}

	/**
	 * OrderInFolder++
	 */
	public void updateShelfOrderInFolderPlus1FromTo(int from, int to, String shelfItemClass) {
		// Same as updateShelfOrderPlus1FromTo for in-folder orders, limited to rows of one class.
		String sql = "update shelfitem set shelfItemOrderInFolder = shelfItemOrderInFolder + 1 where shelfItemOrderInFolder >= ? and shelfItemOrderInFolder < ?  and shelfItemClass == ?";
		execSQL(sql,new Object[]{from,to,shelfItemClass});
	}
	
	/**
	 * 分类内的orderinfolder
	 */
	public int updateShelfOrderInFolderById(long shelfItemId, int shelfOrderInFolder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrderInFolder", shelfOrderInFolder);
		return update("shelfitem", values,"shelfItemId=" + shelfItemId, null);
	}
	
	/**
	 * 根据分类更新shelforder
	 */
	public int updateShelfOrderByClass(String shelfItemClass, int shelfOrder) {
		// Changes only the folder row of the class (type 2), not the books inside it.
		ContentValues values = new ContentValues();
		values.put("shelfItemOrder", shelfOrder);
		return update("shelfitem", values,"shelfItemType == 2 and shelfItemClass == ?", new String[]{shelfItemClass});
	}
	
	/**
	 * 书籍类型
	 */
	public int updateShelftype(long shelfItemId, int type) {
		ContentValues values = new ContentValues();
		values.put("shelfItemType", type);
		return update("shelfitem", values,"shelfItemId == " + shelfItemId, null);
	}
	
	/**
	 * 根据分类更新分类名字
	 */
	public int updateShelfClassByClass(String shelfBoolName, String newClassName) {
		// Renames every shelf row of the class, folder and books alike, and writes the new name's
		// pinyin into item_ext_txt1 on all of them.
		ContentValues values = new ContentValues();
		values.put("shelfItemClass", newClassName);
		values.put("item_ext_txt1", SearchLocalBookUtil.getPinYin(newClassName));
		return update("shelfitem", values, "shelfItemClass=?", new String[]{shelfBoolName});
	}	
	/**
	 * 删除图书根据shelfItemId
	 */
	public boolean deleteShelfItemBookById(long shelfItemId) {
		Cursor cursor = null;
		// Removes every shelf row with this id; true when at least one went.
		boolean result = false;
		try {
			// 删除图书
			int count = delete("shelfitem", "shelfItemId=" + shelfItemId, null);
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			LOG.E("SQL",e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return result;
	}
	
	/**
	 * 删除分类根据分类名称
	 */
	public boolean deleteShelfItemFolder(String bookFolderName) {
		boolean result = false;
		// Only the folder row (type 2) is removed; books carrying the class keep their rows.
		int count = delete("shelfitem",
				"shelfItemClass=? and shelfItemType == 2", new String[] {bookFolderName });
		if (count > 0) {
			result = true;
		}
		return result;
	}
	/**
	 * 删除分类 如果为空
	 */
	public void deleteFolderIfIsEmpty(String classname){
		// Deletes the folder row only when no type 3 rows carry the class; errors are ignored.
		Cursor cursor = null;
		try {
			cursor = DBAdapter.getInstance()
					.queryShelfInFolderItemsByClass(classname);
			int count = cursor.getCount();
			if (count == 0) {
				deleteShelfItemFolder(classname);
			}
		} catch (Exception e) {
			// 忽略
		} finally {
			Util.close(cursor);
		}
	}
	/**
	 * Reuses one cursor, closing the previous one before each query, and treats a class with no
	 * first row as empty.
	 */
	public void deleteFolderIfIsEmpty(ArrayList<String> changedClass){
		Cursor cursor = null;
		try {
			for (String classname : changedClass) {
				if (cursor != null) {
					cursor.close();
				}
				cursor = DBAdapter.getInstance().queryShelfInFolderItemsByClass(classname);
				boolean isEmpty = !cursor.moveToNext();
				if (isEmpty) {
					DBAdapter.getInstance().deleteShelfItemFolder(classname);
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// cached column indexes of the booklist cursor used by creatHolder
	private static int nId = -1;
	private static int nName = -1;
	private static int nType = -1;
	private static int nCoverUsedef = -1;
	private static int nCoverPath = -1;
	private static int nPath = -1;
	private static int nBookId = -1;
	private static int nNewChapCount = -1;
	private static int nAuthor = -1;
	private static int nReadsummary = -1;
	private static int nReadposition = -1;
	private static int nReadpercent = -1;
	private static int nClass = -1;
	private static int nSelfItemOrder = -1;
	private static int nShelfItemOrderInFolder = -1;
	private static int nDownTotalSize = -1;
	
	/**
	 * Caches column indexes in static fields on first use, so every cursor passed here must have
	 * the column layout of QUERY_BOOK_WITH_HOLDER. Values are copied into BookInfo2 by index.
	 */
	public BookInfo2 creatHolder(Cursor cursor) {
	    BookInfo2 holder = null;
        try {
            holder = new BookInfo2();
            if (nId == -1) {
                nId = cursor.getColumnIndex("_id");
            }
            if (nName == -1) {
                nName = cursor.getColumnIndex("name");
            }
            if (nType == -1) {
                nType = cursor.getColumnIndex("type");
            }
            if (nCoverUsedef == -1) {
                nCoverUsedef = cursor.getColumnIndex("coverusedef");
            }
            if (nCoverPath == -1) {
                nCoverPath = cursor.getColumnIndex("coverpath");
            }
            if (nPath == -1) {
                nPath = cursor.getColumnIndex("path");
            }
            if (nBookId == -1) {
                nBookId = cursor.getColumnIndex("bookid");
            }
            if (nNewChapCount == -1) {
                nNewChapCount = cursor.getColumnIndex("newchapcount");
            }
            if (nAuthor == -1) {
                nAuthor = cursor.getColumnIndex("author");
            }
            if (nReadsummary == -1) {
                nReadsummary = cursor.getColumnIndex("readsummary");
            }
            if (nReadposition == -1) {
                nReadposition = cursor.getColumnIndex("readposition");
            }
            if (nReadpercent == -1) {
                nReadpercent = cursor.getColumnIndex("readpercent");
            }
            if (nClass == -1) {
                nClass = cursor.getColumnIndex("class");
            }
            if( nSelfItemOrder == -1 ) {
                nSelfItemOrder = cursor.getColumnIndex("shelfItemOrder");
            }
            if( nShelfItemOrderInFolder == -1 ) {
                nShelfItemOrderInFolder = cursor.getColumnIndex("shelfItemOrderInFolder");
            }
            if (nDownTotalSize == -1) {
                nDownTotalSize = cursor.getColumnIndex("downtotalsize");
            }
            
            holder.fileSize = cursor.getInt(nId);
            holder.bookName = cursor.getString(nName);
            holder.bookType = cursor.getInt(nType);
            holder.downloaded = cursor.getInt(nCoverUsedef) == 0;
            holder.coverUrl = cursor.getString(nCoverPath);
            holder.uuid = cursor.getString(nPath);
            holder.bookId = cursor.getInt(nBookId);
            holder.deleted = false;
            int deleteFlag = cursor.getInt(nNewChapCount);
            if (deleteFlag > 0)
                holder.deleted = true;
            holder.authorName = cursor.getString(nAuthor);
            holder.titlePinyin = cursor.getString(nReadsummary);
            holder.comment = cursor.getString(nReadposition);
            holder.extra = cursor.getString(nReadpercent);
            holder.md5 = cursor.getString(nClass);
            holder.sizeLimit = cursor.getLong(nSelfItemOrder);
            holder.timeLimit = cursor.getLong(nShelfItemOrderInFolder);
            holder.totalSizeBytes = cursor.getInt(nDownTotalSize);
            
            // When no cover path is stored but the path has a base name, PATH.getCoverPathName
            // builds one from the path.
            if (TextUtils.isEmpty(holder.coverUrl) && !TextUtils.isEmpty(FILE.getNameNoPostfix(holder.uuid))) {
                holder.coverUrl = PATH.getCoverPathName(holder.uuid);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        
        // Books with a store id get a BookDrawStyle from initState; others get a fresh default
        // one.
        if (holder.bookId != 0) {
            holder.fileInfo = initState(holder.uuid);
        } else {
            holder.fileInfo = new BookDrawStyle();
        }
        
        return holder;
    }

	/**
	 * query download info according uuid
	 */
	public BookDrawStyle initState(String uuid) {
		// The style is keyed by the uuid's hashCode. Progress is downloaded over total size as a
		// float, so 250 of 1000 gives 0.25, and a total of 0 gives 0; status is copied from the
		// task.
		BookDrawStyle item = new BookDrawStyle(uuid.hashCode());
		DownloadInfo2 info = BookDownloadManager.getInstance().getTaskInfo(uuid);
		if (info != null) {
			int downloadSize = info.downloadedSize;
			int totalSize = info.totalSize;
			if( totalSize == 0 ) {
				item.progress = (float)0;
			} else {
				item.progress = (float)downloadSize / totalSize;
			}
			// When there is no download info, progress and status keep whatever BookDrawStyle sets
			// by default.
			item.status = info.status;
		}
		return item;
	}

	/**
	 * True for an empty class or one of three fixed names; addOtherMagazine treats such items as
	 * top-level rather than inside a folder.
	 */
	public static boolean isFolderTypeBookShelf(String text) {
		return TextUtils.isEmpty(text) || "全部分类".equals(text) || "全部图书".equals(text) || "书架".equals(text);
	}
	
	/**
	 * check shelf item table is exist or not 
	 * @return true, table is exist
	 */
	public boolean queryShelfItemTableExist() {
	    // Binds type and name as arguments and counts matches in sqlite_master.
	    String sql = "select count(*) from sqlite_master where type == ? and name == ?";
	    Cursor cursor = null;
	    int count = -1;
	    try {
	        cursor = rawQuery(sql, new String[]{"table", "shelfitem"});
	        if( cursor.moveToNext() ) {
	            count = cursor.getInt(0);
	        }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally{
            Util.close(cursor);
        }
	    
	    if( count > 0 ) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/**
	 * create shelf item table 
	 */
	public boolean createShelfItem() {
	    // True when execSQL ran the shelfitem DDL without error; the DDL uses "if not exists", so
	    // running it again is harmless.
	    return execSQL(getSQLCreateShelfItem());
	}
	
	/**
     * create table if not exists book_ext ( book_list_id integer primary key, resource_id integer, 
     * resource_type integer, resource_version integer, resource_name text, 
     * item_ext_txt1 text, item_ext_txt2 text, item_ext_txt3 text, item_ext_txt4 text, item_ext_txt5 text, 
     * item_ext_txt6 text, item_ext_txt7 text, item_ext_txt8 text, item_ext_txt9 text, item_ext_txt10 text );
     */
    public static String getSQLCreateMagazine() {
        // book_list_id is the primary key, so each booklist row has at most one book_ext row;
        // insertUpdateMagazine updates before inserting for that reason.
        ArrayList<ColumnDef> arrColns = new ArrayList<ColumnDef>();
        arrColns.add(new ColumnDef("book_list_id", "integer primary key"));  
        arrColns.add(new ColumnDef("resource_id", "integer"));
        arrColns.add(new ColumnDef("resource_type", "integer"));
        arrColns.add(new ColumnDef("resource_version", "integer"));
        arrColns.add(new ColumnDef("resource_name", "text"));
        arrColns.add(new ColumnDef("item_ext_txt1", "text"));
        arrColns.add(new ColumnDef("item_ext_txt2", "text"));
        arrColns.add(new ColumnDef("item_ext_txt3", "text"));
        arrColns.add(new ColumnDef("item_ext_txt4", "text"));
        arrColns.add(new ColumnDef("item_ext_txt5", "text"));
        arrColns.add(new ColumnDef("item_ext_txt6", "text"));
        arrColns.add(new ColumnDef("item_ext_txt7", "text"));
        arrColns.add(new ColumnDef("item_ext_txt8", "text"));
        arrColns.add(new ColumnDef("item_ext_txt9", "text"));
        arrColns.add(new ColumnDef("item_ext_txt10", "text"));
        
        // generate sql statement
        int nCount = arrColns.size();
        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append("create table if not exists ");
        sbSQL.append("book_ext");
        sbSQL.append(" (");
        for (int i = 0; i < nCount; i++) {
            ColumnDef coln = arrColns.get(i);
            if (null == coln) {
                continue;
            }
            sbSQL.append(coln.columnName);
            sbSQL.append(" ");
            sbSQL.append(coln.columnType);
            if (i != (nCount - 1)) {
                sbSQL.append(",");
            }
        }
        sbSQL.append(");");
        
        return sbSQL.toString();
    }
	
    /**
     * create the table "book_ext" for magazines
     */
    public void createMagazineTable(){
      execSQL(getSQLCreateMagazine());
    }
    
    /**
     * insert a magazine row into book_ext
     */
    public void insertMagazine(long bookListId, int androidMagicId, int androidMagicVersion, int androidMagicType, String name){
        // Plain insert; a second row for the same book_list_id is refused by the primary key.
        ContentValues values = new ContentValues();
        values.put("book_list_id", bookListId);
        values.put("resource_id", androidMagicId);
        values.put("resource_version", androidMagicVersion);
        values.put("resource_type", androidMagicType);
        values.put("resource_name", name);
        insert("book_ext", null, values);
    }
    
    public void insertUpdateMagazine(long bookListId, int androidMagicId, int androidMagicVersion, int androidMagicType, String name){
        // Updates the row for this book_list_id and inserts only when no row changed.
        ContentValues values = new ContentValues();
        values.put("book_list_id", bookListId);
        values.put("resource_id", androidMagicId);
        values.put("resource_version", androidMagicVersion);
        values.put("resource_type", androidMagicType);
        values.put("resource_name", name);
        int count = update("book_ext", values,
                "book_list_id"+"=?",new String[] { String.valueOf(bookListId) });
        if (count <= 0) {
            insert("book_ext", null, values);
        }
    }
    
    /**
     * query the book_ext row of a book_list_id
     * @param bookListId
     * @return
     */
    public Cursor queryCatalogItemById(long bookListId){
        String querySQL = null;
        // Returns the book_ext columns of one booklist row; the caller closes the cursor.
        querySQL = "book_list_id" + "=" + bookListId;
        Cursor cursor = query("book_ext", 
        		new String[]{"book_list_id", "resource_id", 
                        "resource_type", "resource_version", 
                        "resource_name"}, querySQL, 
                        null, null, null, null);
        return cursor;
    }
    
    /**
     * query magazine all coloum according to resource_id
     * @param magazineId
     * @return
     */
    public Cursor queryMagazineByMagazineId(int magazineId){
        String querySQL = "resource_id" + "=" + magazineId;
        
        Cursor cursor = query("book_ext", null, querySQL, 
                null, null, null, null);
        return cursor;
    }
    
    /**
     * delete magazine according to book_list_id
     * @param bookListId
     * @return
     */
    public boolean deleteMagazineByLineId(long bookListId){
        // Errors are swallowed and give false.
        boolean bResult = false;
        try{
            String deleteSQL = "book_list_id" + "="+bookListId;
            int nDeleteLineNo = delete("book_ext", deleteSQL, 
                    null);
            if (nDeleteLineNo > 0){
                bResult = true;
            }
        }
        catch (Throwable ex) {
        }
        
        return bResult;
    }
    
   public String queryMagazinePath(String resourceId){
       // Path of the booklist row with this store bookid that also has a book_ext row; "" when
       // none or on error.
       String sSQL="select b."+"path" +" from "+"book_ext" +" a, "+ "booklist"
                +" b where a."+"book_list_id"+" = b." + "id" 
                +" and b."+"bookid" + "=" + resourceId;
       Cursor cursor = null;
       try{
           cursor = rawQuery(sSQL, null);
           if (cursor.moveToNext()){
               return cursor.getString(cursor.getColumnIndex("path"));
           }else{
               return "";
           }
       }catch(Exception e){
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
       }
       return "";
   }
   
    public String queryShelfItemMagazineClass(int androidMagicId) {
        // Class of the first shelf row linked to a book_ext row with this resource id, or null.
        String sSQL = "select b." + "shelfItemClass" + " from " + "book_ext" + " a, " + "shelfitem"
                + " b where a." + "book_list_id" + " = b."
                + "shelfItemId" + " and a." + "resource_id" + "="
                + androidMagicId;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sSQL, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("shelfItemClass"));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return null;
    }
   
   public boolean updateBookShelfItem(int androidMagicId, long listId, String style) {
       boolean ret = false;
       // Finds the first shelf row linked to a book_ext row with this resource id. When it already
       // belongs to listId, returns false without change; otherwise repoints rows with that id to
       // listId and returns true when a row changed.
       String sSQL = "select a." + "shelfItemId" + " from " + "shelfitem"
               + " a," + "book_ext" +" b where" +" b."+ "resource_id" + "=" + androidMagicId
               + " and a." + "shelfItemId" + "=" + "b." + "book_list_id";

       long lastShelfItemid = -1;
       Cursor cursor = null;
       int num = -1;

       try {
           cursor = rawQuery(sSQL, null);
           if (cursor.moveToFirst()) {
               lastShelfItemid = cursor.getLong(cursor.getColumnIndex("shelfItemId"));
               if (lastShelfItemid == listId) {
                   return ret;
               } else {
                   // update
                   try {
                       ContentValues cv = new ContentValues();
                       cv.put("shelfItemId", listId);
                       num = update("shelfitem", cv, "shelfItemId" + "="
                               + lastShelfItemid, null);
                   } catch (Exception ex) {
                       ex.printStackTrace();
                       num = -1;
                   }

                   if (num > 0) {
                       return true;
                   } else
                       return false;
               }
           }
       } catch (Exception e) {
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
       }

       return ret;
   }
   
   /**
    * delete all magazine according to book_list_id
    */
   public boolean deleteAllMagazineById(long lStrResourceId){
   
       // Uses this booklist row's book_ext entry to find its resource id, then deletes every
       // booklist row sharing it, removes their download tasks by path, and drops all book_ext
       // rows of the resource. Both deletes run through execSQL, so the sync cache is not
       // invalidated and shelfitem rows are not touched. Returns false when the row has no
       // book_ext entry.
       String sSQL = "select " + "resource_id" + " from "
               + "book_ext" + " where " + "book_list_id"
               + "=" + lStrResourceId;
       Cursor cursor = null;
       Cursor subCursor = null;
       try {
           cursor = rawQuery(sSQL, null);
           if (cursor.moveToNext() == false)
               return false;
           int resourceId = cursor.getInt(0);

           String hqlSql = "select "+"path" +","
                   +"book_list_id"+" from "+"book_ext"+","+"booklist"
                   +" where "+"resource_id" +"="+resourceId
                   +" and "+"id"+"="+"book_list_id";

           subCursor = rawQuery(hqlSql, null);
           StringBuffer bf = new StringBuffer();
           bf.append("delete from "+ "booklist" + " where id in ("); 
           boolean hasItems = false;
           while (subCursor.moveToNext()) {
               int id = subCursor.getInt(subCursor.getColumnIndex("book_list_id"));
               bf.append(id+",");
               
               BookDownloadManager.getInstance().removeTask(subCursor.getString(subCursor.getColumnIndex("path")));
               hasItems = true;
           }
           if (hasItems) {
               bf.deleteCharAt(bf.length() - 1);
               bf.append(")");
           }
           
           String deleteBookShelfSQL = "delete from " + "book_ext"
                   + " where " + "resource_id" + "=" + resourceId;
           
           execSQL(bf.toString());
           execSQL(deleteBookShelfSQL);
           return true;
       } catch (Exception e) {
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
           Util.close(subCursor);
       }
       return false;
   }
   
   /**
    * delete magazine invalid according to android magazineID and shelfitemid
    * 
    * @param androidMagicId
    *            resource ID of the magazine
    * @param listId
    *            shelf item id that is kept
    * @return 
    *        deleted successfully  return true
    *        or false
    */
   public boolean deleteInvalidMagazine(int androidMagicId, long listId) {
       boolean ret = false;
       // Acts only when more than one shelf row is linked to this resource; it then deletes every
       // shelf row of the resource's books except listId, leaving booklist and book_ext as they
       // are. Returns false when there is at most one such row or on error.
       String sSQL = "select " + "shelfItemId" + " from " + "shelfitem"
               + "," + "book_ext" + " where "
               + "resource_id" + "=" + androidMagicId + " and "
               + "shelfItemId" + "=" + "book_list_id";

       Cursor cursor = null;

       try {
           cursor = rawQuery(sSQL, null);
           if (cursor.getCount() <= 1)
               return false;
           Util.close(cursor);
           cursor = rawQuery("select " + "book_list_id" + " from "
                   + "book_ext" + " where "
                   + "resource_id" + "=" + androidMagicId, null);
           StringBuffer bf = new StringBuffer();
           bf.append("delete from " + "shelfitem" + " where "
                   + "shelfItemId" + "<>" + listId
                   + " and " + "shelfItemId" + " in (");

           boolean hasItems = false;
           while (cursor.moveToNext()) {
               int id = cursor.getInt(0);
               bf.append(id + ",");
               hasItems = true;
           }
           if (hasItems) {
               bf.deleteCharAt(bf.length() - 1);
               bf.append(")");
               execSQL(bf.toString());
           }

           ret = true;
       } catch (Exception e) {
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
       }
       return ret;
   }
   
   /**
    * 选取book_list_id 下的所有杂志信息 
    * @param bookListId 
    */
   public ArrayList<BookItem> selectAllMagazineById (long bookListId){
       // Finds this booklist row's resource id, then returns every booklist row sharing it, the
       // given row included.
       String subQuery = "select " + "resource_id" + " from "
               + "book_ext" + " where " + "book_list_id"
               + "=" + bookListId;
       String querySQL = "select b.* from "+ "book_ext" +" a,"+ "booklist"
           +" b where a."+"resource_id" +"=("+subQuery+") and a."
           +"book_list_id"+"=b."+"id";
       
       Cursor cursor = null;
       ArrayList<BookItem> arr = new ArrayList<BookItem>();
       
       try {
           cursor = rawQuery(querySQL, null);
           while (cursor.moveToNext()) {
               BookItem item = new BookItem("");
               fillBookItem(item, cursor);
               arr.add(item);
           }
       } catch (Exception e) {
           LOG.E("SQL", e.getMessage());
       } finally {
           Util.close(cursor);
       }
       return arr;
   }
   
	/**
	 * Deletes by path as deleteBook(String) does, but on success only drops the book_ext row and
	 * clears an emptied folder; PDF, extra and free-limit data are not touched.
	 */
	public boolean deleteMagazineByFilePath(String file_path) {
		// delete bookshelf by file path

		Cursor cursor = query("booklist", null, "path" + " =?",
				new String[] { file_path }, null, null, null);
		LinkedList<String> arrlst = new LinkedList<String>();
		long id = -1;
		try {
			if (cursor != null && cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
				BookShelfManager.getInstance().removeBookById(Long.valueOf(id));
				String strClass = cursor.getString(cursor.getColumnIndex("class"));
				 if (!TextUtils.isEmpty(strClass))
		                arrlst.add(strClass);
			}
		} catch (Exception e) {
		} finally {
			Util.close(cursor);
		}

		int num = delete("booklist", "path" + " =?",
				new String[] { file_path });
		boolean ret = num > 0;
		if (ret) {
			deleteMagazineByLineId(id);
			clearInvalidClass(arrlst);
		}

		return ret;
	}
	
	public int updateMagazineItem(BookItem bookItem) {
        Cursor cursor = null;
        String subQuery = null;
        int num = -1;
        
        // Only items with mResourceType 1 are handled: the existing book_ext row gets new resource
        // id, type and name, but its version is kept; when no row exists, a full row is inserted.
        // Returns the update count, or -1 after an insert or for other types.
        if (bookItem.mResourceType == 1) {
            ContentValues cv = new ContentValues();
            cv.put("resource_id", bookItem.mResourceId);
            cv.put("resource_type", bookItem.mResourceType);
            cv.put("resource_name", bookItem.mResourceName);
            
            // update SQL
            subQuery = "select " + "resource_id" + " from "
                    + "book_ext" + " where " + "book_list_id"
                    + "=" + bookItem.mID;
                
            try {
                cursor = rawQuery(subQuery, null);
                if (cursor.moveToFirst()) {
                    num = update("book_ext", cv, "book_list_id"
                            + "=" + bookItem.mID, null);
                } else {
                    insertMagazine(bookItem.mID, bookItem.mResourceId, bookItem.mResourceVersion, bookItem.mResourceType, bookItem.mResourceName);
                }
            } catch (Exception e) {
                LOG.E("SQL", e.getMessage());
            } finally {
                Util.close(cursor);
            }
        }

        return num;
    }
	
	public void updateMagazineOrder(int androidMagicId){
	    // Moves the first shelf item linked to this resource to the front through
	    // pushBookToFirstOrder.
	    String sSQL = "select b." + "shelfItemId" + " from " + "book_ext" + " a, "
                + "shelfitem" + " b where a." + "book_list_id" + " = b."
                + "shelfItemId"+ " and a." + "resource_id" + "="
                + androidMagicId;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sSQL, null);
            if (cursor.moveToFirst()) {
                pushBookToFirstOrder(cursor.getInt(cursor.getColumnIndex("shelfItemId")));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
	}
	
	public String getShelfItemResourceClassByMagazineId(int androidMagicId) {
        // class of the shelf item whose book_ext row has the given resource_id
        String ret = null;
        String sSQL = "select a." + "shelfItemClass" + " from " + "shelfitem"
                + " a," + "book_ext" + " b where b." + "book_list_id" + "=a."
                + "shelfItemId" + " and b." + "resource_id" + "="
                + androidMagicId;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sSQL, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("shelfItemClass"));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return ret;
    }   
	
    public ArrayList<UpdateItem> queryMagazineUpdateBook(int nCount) {
        // Takes the first nCount shelf rows in table order, not shelf order, and returns an
        // UpdateItem of type MAGIC for each that has both a booklist row and a book_ext row, with
        // the resource id under the extra key "magicId".
        String shelfItemQuery = "select " + "shelfItemId" + " from "
                + "shelfitem" + " limit " + nCount;

        String subQuery = "(" + shelfItemQuery + ")" + " a" + "," + "booklist" + " b,"
                + "book_ext" + " c" + " where a." + "shelfItemId"
                + "=b." + "id" + " and a." + "shelfItemId" + "=c."
                + "book_list_id";
        String sql = "select b." + "bookid" + ","
                + "c." + "resource_id" + " from " + subQuery;

        Cursor cursor = null;
        ArrayList<UpdateItem> arr = new ArrayList<UpdateItem>();

        try {
            cursor = rawQuery(sql, null);
            while (cursor.moveToNext()) {
                UpdateItem item = new UpdateItem();
                item.bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                item.putExtra("magicId", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("resource_id"))));
                item.type = UpdateItem.UpdateItemType.MAGIC;
                arr.add(item);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return arr;
    }
	//----------------上肩封面----------------
	/**
     * cover path of the shelf book whose book_ext row has the given resource_id
     * @param androidMagicId
     * @return
     */
    public String queryBookCoverPathByResourceId(int androidMagicId) {
        // The scalar subquery uses the first linked shelf id; "" is returned when there is none or
        // on error.
        String subQuery = "select " + "shelfItemId" + " from " + "shelfitem"
                + "," + "book_ext" + " where " + "resource_id" + "="
                + androidMagicId + " and " + "book_list_id" + "=" + "shelfItemId";
        String sql = "select " + "coverpath" + " from "
                + "booklist" + " where " + "id" + "=(" + subQuery
                + ")";
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("coverpath"));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return "";
    }
    
    /**
     * cover path of the book with the given name
     * @param androiedPath
     * @return
     */
    public String queryBookCoverPathByName(String androiedPath) {
        String sql = "select " + "coverpath" + " from "
                + "booklist" + " where " + "name"
                + "=?";
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, new String[]{androiedPath});
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("coverpath"));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return "";
    }

    /**
     * 比较2本书的上架顺序
     *
     * @return 返回shelfItemOrder较大的那本书的path
     */
    public String compareOrderByBookId(String bookId1, String bookId2) {
        // Both values are matched against booklist path, whatever the parameter names say; returns
        // null when neither path has a shelf row.
        String path = null;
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
        // Places book_ext books that have no shelf row next to a shelved book of the same
        // resource. It returns at once when no such orphan exists. Otherwise, for each shelved
        // magazine from highest order down, it shifts later orders by the orphan count, inserts
        // the orphans just after that item, top-level or in its folder, and gives them its class.
        Cursor cursorMagazine = null;
        String sql = "select book_list_id from book_ext b left join shelfitem a on a.shelfItemId=b.book_list_id where a.shelfItemId is null";
        try {
            cursorMagazine = rawQuery(sql, null);
            if (cursorMagazine.getCount() == 0) { // 没有找到就不做操作了
                return;
            }
        } catch (Throwable ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cursorMagazine);
            cursorMagazine = null;
        }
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
                        // Example: a top-level item at order 50 with two orphans shifts orders
                        // from 51 up to below 100000000 by 2, then inserts the orphans at 51 and
                        // 52.
                        if (isFolderTypeBookShelf(shelfItemClass)) {
                            updateShelfOrderPlusNFromTo(
                                    cursor.getInt(cursor.getColumnIndex("shelfItemOrder")) + 1,
                                    100000000, cursorMagazine.getCount());
                            order = cursor.getInt(cursor.getColumnIndex("shelfItemOrder"));
                        } else {
                            updateShelfOrderInFolderPlusNFromTo(
                                    cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder")) + 1,
                                    100000000, shelfItemClass,
                                    cursorMagazine.getCount());
                            orderInFolder = cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder"));
                        }
                        int incrementCounter = 1;
                        // Orders were shifted before this loop so the inserted rows do not collide
                        // with existing ones, and the 100000000 bound leaves the pinned type 5 row
                        // where checkBookShelfTable put it.
                        while (cursorMagazine.moveToNext()) {
                            long book_id = cursorMagazine.getLong(cursorMagazine.getColumnIndex("book_list_id"));
                            if (isFolderTypeBookShelf(shelfItemClass)) {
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
        // N is written into the SQL text; the range is [fromIndex, endIndex) and covers all row
        // types.
        execSQL("update shelfitem set shelfItemOrder = shelfItemOrder + " + N + " " + "where shelfItemOrder >= ? and shelfItemOrder < ? ",
                new Object[]{fromIndex, endIndex});
    }

    public void updateShelfOrderInFolderPlusNFromTo(int fromIndex, int endIndex, String shelfClass, int N) {
        // Same shift for in-folder orders, limited to one class.
        execSQL("update shelfitem set shelfItemOrderInFolder = shelfItemOrderInFolder + " + N + " "
                + "where shelfItemOrderInFolder >= ? and shelfItemOrderInFolder < ?  and shelfItemClass == ?", new Object[]{fromIndex, endIndex, shelfClass});
    }

    public void createTB(String sql) {
        // Runs any DDL through execSQL, which swallows errors.
        execSQL(sql);
    }

    /** 生成签到表的建表语句 */
    public static String getSQLCreateSign() {
        // sign holds one user's sign-in state; is_signed is stored inverted, as described at
        // insertSignData.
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
        for (int i = 0; i < nSize; ++i) {
            ColumnDef column = listColumn.get(i);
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
        // Column names differ from the CartoonOpenType fields they hold: direction goes to
        // initialOpenType, scale to customOpenType, orientation to readType and openType to
        // screenMode, both when writing and when reading back.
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
            ColumnDef column = listColumn.get(i);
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
        // Binds type and name as arguments and returns false on error; the highlight readers call
        // it before every join with paragrahIdea.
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
        return count > 0;
    }

    /**
     * 更新SignData到数据库
     */
    public void insertSignData(SignData signData) {
        // Keeps one row per user by deleting that user's rows before inserting, so an earlier
        // date's record is replaced. A null signData does nothing.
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
            // Stored inverted: 0 when signed and 1 when not; querySignData reads it back as
            // isSigned when the value is 0.
            values.put("is_signed", signData.isSigned ? 0 : 1);
            try {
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
        // Matches both user and date, and returns null when no row exists or the query fails.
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
                signData.expired = c.getInt(c.getColumnIndex("expired"));
                signData.todayGift = c.getInt(c.getColumnIndex("today_gift"));
                signData.isSigned = 0 == c.getInt(c.getColumnIndex("is_signed"));
                // 文案列表
                String jsonTxt = c.getString(c.getColumnIndex("text"));
                // The text column holds a JSON array of strings copied into texts. A JSON error is
                // caught after signData was created, so the other fields are still returned with
                // texts unset.
                if (!TextUtils.isEmpty(jsonTxt)) {
                    JSONArray jsonArrayText = new JSONArray(jsonTxt);
                    signData.texts = new String[jsonArrayText.length()];
                    for (int i = 0; i < jsonArrayText.length(); i++) {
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
            // Deletes any row with this bookId and screen mode before inserting, so each pair
            // keeps at most one row.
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
        // isLand true selects screenMode '1' and false selects '2', written as quoted literals
        // that SQLite compares against the integer column.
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
        // Returns 0 when the base insert throws. The cache is invalidated in finally, so a write
        // to booklist, shelfitem or book_ext notifies CloudSyncManager even when it failed.
        long result = 0;
        try {
            result = super.insert(table, nullColumnHack, values);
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
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Same rule as insert: 0 on a thrown error, and cache invalidation for the three shelf
        // tables in every case.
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
        // Same rule as insert: 0 on a thrown error, and cache invalidation for the three shelf
        // tables in every case.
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
        // Only positive bookids are joined, so books without a store id are left out: ids 12, 0
        // and 34 give "12,34". An empty shelf gives "", a null cursor null, and an error "".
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
                if (bookid > 0) {
                    buff.append(bookid + ",");
                }
            }
            if (buff.length() > 0) {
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
        return "";
    }
}
