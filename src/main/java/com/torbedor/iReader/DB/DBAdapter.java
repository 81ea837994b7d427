package com.torbedor.iReader.DB;

import java.util.ArrayList;

public class DBAdapter extends DBBase {

    /**
     * This holds one column name and its SQL type text, joined as "name type" when the create
     * statements are built.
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
     * There is one shared adapter. close() clears it, so the next getInstance() builds a new one.
     */
    private static DBAdapter instance = null;
    private IreaderDbHelper dbHelper;
    public static final String DATABASE_NAME = "iReader.db";
    public static final String DATABASE_NAME_OLD = "iReader";
    /**
     * Schema version handed to the helper. Changing it is what makes the helper run its upgrade
     * path on existing databases.
     */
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

    /**
     * The history and download tables both use "_id" as their key column name.
     */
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
     * This is the alias the shelf queries give to id, so result columns can be read under "_id".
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
     * The stored column name is spelled "pubisher". It has to stay exactly as it is to match
     * tables that already exist.
     */
    public static final String KEY_BOOK_PUBLISHER = "pubisher";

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

    public static final String KEY_BOOK_EXT_ID = "resource_id";
    public static final String KEY_BOOK_EXT_ITEM_ID = "book_list_id";
    public static final String KEY_BOOK_EXT_NAME = "resource_name";
    public static final String KEY_BOOK_EXT_TYPE = "resource_type";
    public static final String KEY_BOOK_EXT_VERSION = "resource_version";

    public static final String KEY_BOOK_CATEGORYNAME = "categoryName";
    public static final String KEY_BOOK_CATEGORYID = "categoryId";
    public static final String KEY_BOOK_PUBLISHERID = "publisherId";

    public static final String KEY_SHELF_ITEM_ID = "shelfItemId";
    public static final String KEY_SHELF_ITEM_TYPE = "shelfItemType";
    public static final String KEY_SHELF_ITEM_ORDER = "shelfItemOrder";
    public static final String KEY_SHELF_ITEM_ORDER_IN_FOLDER = "shelfItemOrderInFolder";
    public static final String KEY_SHELF_ITEM_CLASS = "shelfItemClass";
    /**
     * The shelf item, book extension and extra key sets share the same "item_ext_txtN" strings.
     * Each is a column in its own table, so the equal names do not clash.
     */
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
     * The single "?" binds the class value. shelfItemType 3 is the only shelf item type this join
     * returns. "group by id" keeps one row per book even when several shelfitem rows point at it,
     * and the result follows the in-folder order.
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
     * This query needs exactly six bound class values, one per "?". Rows with a null class also
     * match, and type 13 is always left out. Rows come back in shelf order.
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

    public static int STATIC_KEY_SHELF_ITEM_ID = -1;
    public static int STATIC_KEY_SHELF_ITEM_TYPE = -1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER = -1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = -1;
    public static int STATIC_KEY_SHELF_ITEM_CLASS = -1;

    /**
     * The statement ends with "x.id == ", so the caller must append the book id before running it.
     * The two order columns are written with "y." so they are read from the shelfitem side of the
     * join.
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
     * The constructor is private, so instances come only from getInstance().
     */
    private DBAdapter() {

    }

    @Override
    public void init() {
        // Both steps are lazy and run only once each: the helper is fetched first because the
        // database handle comes from it.
        if (dbHelper == null) {
            dbHelper = IreaderDbHelper.getInstance();
        }
        if (mDB == null) {
            // If opening the database throws, the error is only printed. mDB then stays null, so a
            // later init() or open() will try again.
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
     * The null check is repeated inside the lock so that two threads racing past the first check
     * still create only one adapter.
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


    public static String getSQLCreateBookList() {
        ArrayList<ColumnDef> listColumn = new ArrayList<ColumnDef>();
        // id is declared autoincrement, so SQLite never hands out an id again after its row is
        // deleted.
        listColumn.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        // path is UNIQUE, so inserting a second row with the same path fails the constraint
        // instead of adding a duplicate book.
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
        // The builder below produces "create table if not exists booklist (id integer primary key
        // autoincrement,path text UNIQUE,...);". Because of "if not exists", running it against an
        // existing table does nothing, so columns added here never reach databases that already
        // have the table.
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
                // A comma goes after every column except the one at the last index, so the list
                // never ends with a separator.
                if (i != count - 1) {
                    sqlStr.append(",");
                }
            }
        }
        sqlStr.append(");");
        return sqlStr.toString();
    }

    public static String getSQLCreateMarkList() {
        ArrayList<ColumnDef> listColumn = new ArrayList<ColumnDef>();
        listColumn.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        // uniquecheck is UNIQUE, so two marks with the same check value cannot both be stored.
        listColumn.add(new ColumnDef(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
        listColumn.add(new ColumnDef(KEY_MARK_BOOK_ID, "integer"));
        listColumn.add(new ColumnDef(KEY_MARK_SUMMARY, "text"));
        listColumn.add(new ColumnDef(KEY_MARK_READ_POSITION, "text"));
        listColumn.add(new ColumnDef(KEY_MARK_READ_PERCENT, "text"));
        listColumn.add(new ColumnDef(KEY_MARK_STYLE, "integer"));
        listColumn.add(new ColumnDef(KEY_MARK_TIME, "text"));
        // This is the same assembly as getSQLCreateBookList, only with a different table name and
        // column list.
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

    public static String getSQLCreateHighLightList() {
        ArrayList<ColumnDef> listColumn = new ArrayList<ColumnDef>();
        listColumn.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        listColumn.add(new ColumnDef(KEY_BOOK_ID, "integer"));
        // This table reuses the mark uniquecheck column name, and the UNIQUE rule works the same
        // way here.
        listColumn.add(new ColumnDef(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_SUMMARY, "text"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_REMARK, "text"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_STYLE, "integer"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_COLOR, "integer"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_S, "text"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_E, "text"));
        // The positions are stored twice, once as text and once as integers in the "L" columns.
        // Writers must keep both pairs filled for readers of either form.
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_S_LONG, "integer"));
        listColumn.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_E_LONG, "integer"));

        // This is the same assembly as getSQLCreateBookList, only with a different table name and
        // column list.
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
     * open() only runs init() when the database is not already open, and it is synchronized so two
     * callers cannot initialise at the same time.
     */
    @Override
    public synchronized void open() {
        if (!isOpen()) {
            init();
        }
    }

    /**
     * Closing also drops the shared instance, so callers must get a fresh adapter through
     * getInstance() and open it before using it again. If mDB was never opened, nothing changes.
     */
    @Override
    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
            instance = null;
        }
    }
}
