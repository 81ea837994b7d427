/*
 * Shared bookshelf constants and helpers: SQL over shelfitem, booklist and book_ext, view-type and
 * preference keys, and touch-distance checks based on the system touch slop. Most queries filter
 * by shelfItemType and leave out rows whose shelfItemOrder is 100000000.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Config.ConfigMgr;

import app.book.BookInfo2;

public class BookSHUtil {

    /**
     * Top-level shelf rows: every type except 3 and 4, in shelf order.
     */
    public static final String SQL_SELECT_SHELF_ITEMS = "select * from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 and shelfItemOrder <> 100000000 order by shelfItemOrder";

    public static final String SQL_SELECT_SHELF_WITH_BOOKLIST = "select * from shelfitem x  left join booklist y  on x.shelfItemId=y.id left join book_ext z  on y.id= z.book_list_id where shelfItemType <> 3 and shelfItemType <> 4 and shelfItemOrder <> 100000000 order by shelfItemOrder";

    /**
     * Rows of type 3, joined to their book and extension data and ordered by position inside the
     * folder.
     */
    public static final String SQL_SELECT_FOLDER_ITEMS = "select * from shelfitem x  left join booklist y  on x.shelfItemId= y.id left join book_ext z  on y.id= z.book_list_id where shelfItemType = 3 and shelfItemType <> 4 and shelfItemOrder <> 100000000 order by shelfItemOrderInFolder";

    /**
     * Same rows limited to one shelfItemClass, bound to the parameter.
     */
    public static final String SQL_SELECT_FOLDER_BY_CLASS = "select * from shelfitem x  left join booklist y  on x.shelfItemId= y.id left join book_ext z  on y.id= z.book_list_id where shelfItemType = 3 and shelfItemType = 3 and shelfItemOrder <> 100000000 and shelfItemClass=? order by shelfItemOrderInFolder";

    public static final String SQL_SELECT_BOOKS_ORDER = "select * from shelfitem where shelfItemType == 1 order by shelfItemOrder";

    /**
     * Books (type 1) and folders (type 2) sorted by one key, sortpinyin: the book's ext_txt3 for
     * books and item_ext_txt1 for folders.
     */
    public static final String SQL_SORT_BY_PINYIN = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  sortpinyin ";

    /**
     * Descending type puts folders (2) before books (1).
     */
    public static final String SQL_SORT_BY_TYPE_PINYIN = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by shelfItemType desc  ,  sortpinyin ";

    /**
     * A folder's time is the latest readlasttime of the books whose class equals its
     * shelfItemClass. Newest comes first, with ties broken by sortpinyin.
     */
    public static final String SQL_SORT_BY_READ_TIME = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";

    /**
     * Only books whose bookid is 0.
     */
    public static final String SQL_SELECT_NO_BOOK_ORDER_EXT = " select shelfItemId , shelfItemType , shelfItemClass , id , name , ext_txt3 from  (select * from shelfitem where shelfItemType == 1 )  a  left join booklist b  on shelfItemId == id where bookid == 0 order by ext_txt3";

    /**
     * Books with a nonzero bookid, plus all folders.
     */
    public static final String SQL_SELECT_VISIBLE_SORT = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id where  case when shelfItemType = 1 then bookid != 0 else shelfItemType == 2 end  order by  sortpinyin ";

    public static final String SQL_SELECT_BOOKS_AND_FOLDERS = "select * from shelfitem where shelfItemType == 1 OR shelfItemType == 2";

    /**
     * This query and the three below list books of one class, bound to the parameter, in different
     * orders or subsets.
     */
    public static final String SQL_FOLDER_BOOKS_BY_EXT = "select id , name , ext_txt3 from booklist where class == ?  order by ext_txt3 , readlasttime desc ";

    public static final String SQL_FOLDER_BOOKS_BY_TIME = "select id , name , readlasttime from booklist where class == ?  order by readlasttime desc  , ext_txt3";

    /**
     * Unbound books (bookid 0) of the class, excluding type 13.
     */
    public static final String SQL_FOLDER_BOOKS_UNBOUND = "select id , name , bookid from booklist where class == ?  and bookid == 0  and type != 13 order by ext_txt3";

    public static final String SQL_FOLDER_BOOK_ITEMS = "select id , name , bookid from booklist where class == ?  and bookid != 0  order by ext_txt3";

    public static final String SQL_SELECT_FOLDERS = "select  * from shelfitem where shelfItemType == 2";

    private static final String SQL_SORT_BASE = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id";

    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_BOOK = 16;
    public static final int VIEW_TYPE_FOLDER = 17;

    public static final String SORT_KEY = "currentSort";

    /** Bit flags of the shelf's pinyin index work, kept in SPHelperTemp (0x10: search keys filled). */
    public static final String KEY_PINYIN_STATUS = "pinyinStatus";

    /**
     * The key embeds the update version constant and the package name, so it differs between
     * versions and packages.
     */
    public static final String UPDATE_RESULT_KEY = "update_result" + Device.APP_UPDATE_VERSION
            + APP.getAppContext().getPackageName();


    public static boolean isTimeSort() {
        // True only when the reader config's shelf sort mode is 3.
        return ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode == 3;
    }

    /**
     * Read once when the class loads, so the APP context must already exist by then.
     */
    public static final int TOUCH_SLOP = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        x1 = x2 - x1;
        y1 = y2 - y1;
        return (float) Math.sqrt(x1 * x1 + y1 * y1);
    }

    /**
     * Checked per axis, not by distance. With a slop of 8, a difference of 8 on both axes is true,
     * and 9 on either axis is false.
     */
    public static boolean isWithinSlop(float touchX1, float touchY1, float touchX2, float touchY2) {
        return Math.abs(touchX1 - touchX2) > TOUCH_SLOP || Math.abs(touchY1 - touchY2) > TOUCH_SLOP ? false : true;
    }

    public static void removeFromParent(View v) {
        if (v != null) {
            // Assumes the parent is a ViewGroup; a view without a parent is left alone.
            ViewGroup group = (ViewGroup) v.getParent();
            if (group != null) {
                group.removeView(v);
            }
        }
    }

    public static void refreshDownloadState(BookInfo2 bookItem) {
        if (bookItem != null) {
            // dirty becomes whether FileDownloadManager reports holding the book's uuid.
            bookItem.dirty = FileDownloadManager.getInstance().isContainBook(bookItem.uuid);
        }
    }
}
