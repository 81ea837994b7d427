/*
 * Shared cloud sync helpers: the JSON keys and table names used in sync payloads, factories for
 * comparators over bookmarks, highlights, ideas, sync records and cloud books, and parsers that
 * turn server JSON into CloudBook or LocalBook objects and sync id strings into CloudKey.
 * getCloudId chooses a book's sync id from its book id or its file MD5, depending on download
 * state and book type, and getBookKey reuses it. openBookDetail either opens a serialized book
 * locally or requests its cloud detail, leaving the response to a BookDownloadListener.
 */
package app.cloud;

import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cloud3.vo.BookSyncInfo;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.CloudKey;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.NoteIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import app.eltetro.ReadOrderTaskManager;
import app.valvivio.ValviVioHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudUtil {
    public static final String CLOUD_TAG = "Cloud";
    /**
     * 从服务器获取的更新数据库类型
     */
    public static final int TYPE_CLOUD_SHELF = 1;//云书架获的data
    public static final int TYPE_CLOUD_NOTEBOOK = 2;//云笔记本获的relEbkId
    public static final int TYPE_NOTE = 3;//笔记获得的bookId
    public static final String CLOUD_SIGN_KEY = "YOUR_CLOUD_SIGN_KEY";
    public static final String KEY_DEL_LIST = "delList";
    /**
     * 算法 md5 or sha1
     */
    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_SHA1 = "SHA1";
    /**
     * 加密密钥
     */
    public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    /**
     * 笔记表名
     */
    public static final String TABLE_BOOK_NOTES = "booknotes";
    public static final String TABLE_BOOK_SCALE_NOTES = "bookScaleNotes";
    /**
     * 书签表名
     */
    public static final String TABLE_BOOKMARKS = "bookmarks";
    public static final String TABLE_BOOK_BASE = "bookbase";
    /**
     * 唯一校验key
     */
    public static final String KEY_UNIQUE_CHECK = "uniquecheck";
    public static final String KEY_UNIQUE_CHECKS = "uniquecheks";
    /**
     * 远程数据类型
     */
    public static final String KEY_FROM_TYPE = "fromType";
    public static final String KEY_BOOK_ID = "bookid";
    /**
     * 远程笔记校验值
     */
    public static final String KEY_BOOK_NOTES_MD5 = "booknotesmd5";
    /**
     * 远程书评校验值
     */
    public static final String KEY_BOOK_SCALE_NOTES_MD5 = "bookScaleNotesMd5";
    /**
     * 远程书签校验值
     */
    public static final String KEY_BOOKMARKS_MD5 = "bookmarksmd5";
    /**
     * 版本列表
     */
    public static final String KEY_BOOK_NOTES_VER_LIST = "booknotesVerList";
    public static final String KEY_BOOKMARKS_VER_LIST = "bookmarksVerList";
    public static final String KEY_BOOK_SCALE_NOTES_VER_LIST = "bookScaleNotesVerList";
    /**
     * 用户
     */
    public static final String KEY_USER = "usr";
    public static final String KEY_RGT = "rgt";
    public static final String KEY_BOOKS = "books";
    /**
     * 版本号
     */
    public static final String KEY_VERSION_LIST = "versionlist";
    /**
     * 返回码
     */
    public static final String KEY_STATUS = "status";
    /**
     * 消息
     */
    public static final String KEY_MSG = "msg";
    /**
     * 结果
     */
    public static final String KEY_RES = "res";
    /**
     * Shares the wire value "type" with KEY_TYPE, KEY_GENRE_TYPE and KEY_MARK_TYPE, so changing
     * one constant does not change the others.
     */
    public static final String KEY_MOVE_TYPE = "type";
    /**
     * 云书架书籍总页数
     */
    public static final String KEY_TOTAL_PAGES = "totalPages";
    /**
     * 设备名称
     */
    public static final String KEY_DEVICE_NAME = "deviceName";
    /**
     * 云端总共的书籍数量
     */
    public static final String KEY_TOTAL = "total";
    /**
     * 笔记本id
     */
    public static final String KEY_REL_EBK_ID = "relEbkId";
    public static final String KEY_IS_ASSET = "isAsset";
    /**
     * 删除项key
     */
    public static final String KEY_DEL_ITEMS = "delItems";
    /**
     * Same value as KEY_DEL_LIST.
     */
    public static final String KEY_DELETE_LIST = "delList";
    /**
     * 列表key
     */
    public static final String KEY_BOOK_LIST = "bookList";
    /**
     * 类型key
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_CLOUD_TYPE = "cloudType";
    /**
     * 书名key
     */
    public static final String KEY_NAME = "name";
    /*
	 * 云盘类型
	 */
    public static final String CLOUD_DISK_TYPE = "cloudDiskType";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_NOTE_COUNT = "noteCount";
    public static final String KEY_UPDATE_TIME = "updatetime";
    /**
     * Same value as KEY_TOTAL.
     */
    public static final String KEY_TOTAL_COUNT = "total";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_SUFFIX = "suffix";
    public static final String KEY_VERSION = "Version";
    public static final String KEY_GET_DRM_AUTH = "getDrmAuth";


    /**
     * 精品书目录信息
     */
    public static final String KEY_BOOK_CATALOG = "bookCatalog";
    public static final String KEY_DATA = "data";
    /**
     * 精品书类型id
     */
    public static final String KEY_GENRE_ID = "genreId";
    /**
     * 精品书类型名称
     */
    public static final String KEY_GENRE_NAME = "genreName";
    /**
     * 精品书类型
     */
    public static final String KEY_GENRE_TYPE = "type";
    /**
     * 订单号
     */
    public static final String KEY_ORDER_ID = "orderId";

    /**
     * 装帧编号
     */
    public static final String KEY_LCID = "lcid";
    /**
     * 创建时间
     */
    public static final String KEY_CTIME = "ctime";

    /*
	 * 阅读位置
	 */
    public static final String KEY_READ_POSITION = "readpostion";
    /*
	 * 阅读百分比
	 */
    public static final String KEY_READ_PERCENT = "readpercent";
    /*
	 * 书签数
	 **/
    public static final String KEY_MARK_NUM = "marknum";
    /*
      笔记数
	  */
    public static final String KEY_NOTE_NUM = "notenum";
    /**
     * 笔记比例数
     */
    public static final String KEY_NOTE_SCALE_NUM = "noteScaleNum";

    /**
     * 书签摘要key
     */
    public static final String KEY_MARK_SUMMARY = "marksummary";
    /*
	 * 書籤key
	 */
    public static final String KEY_MARK_POSITION = "markpostion";
    /*
	 * 云同步BookMarks下面的字段
	 */
    public static final String KEY_BOOKMARKS = "bookmarks";
    /*
	 * 云同步booksMarks/style下面的字段
	 */
    public static final String KEY_MARK_STYLE = "markstyle";
    /*
	 * 云同步booksMarks/marktime下面的字段
	 */
    public static final String KEY_MARK_TIME = "marktime";
    /*
	 * 云同步booksMarks/markpercent下面的字段
	 */
    public static final String KEY_MARK_PERCENT = "markpercent";
    /**
     * 笔记风格key
     */
    public static final String KEY_STYLE = "style";
    /**
     * 笔记颜色key
     */
    public static final String KEY_COLOR = "color";
    /**
     * 笔记摘要key
     */
    public static final String KEY_SUMMARY = "summary";
    /**
     * 批注key
     */
    public static final String KEY_REMARK = "remark";
    /**
     * 书籍位置尾key
     */
    public static final String KEY_POSITION_END = "positionend";
    /**
     * 笔记位置尾key
     */
    public static final String KEY_POSITION_END_L = "positionendl";
    /**
     * 书籍位置头key
     */
    public static final String KEY_POSITION_START = "positionstart";

    /**
     * 笔记位置头key
     */
    public static final String KEY_POSITION_START_L = "positionstartl";
    /**
     * 书籍章节key
     */
    public static final String KEY_CHAPTER_NAME = "chaptername";
    /**
     * 章节ID
     */
    public static final String KEY_CHAPTER_ID = "chapterId";
    /**
     * 段落ID
     */
    public static final String KEY_PARAGRAPH_ID = "paragraphId";
    /**
     * 段落偏移
     */
    public static final String KEY_PARAGRAPH_OFFSET = "paragraphOffset";
    /**
     * 笔记类型
     */
    public static final String KEY_NOTES_TYPE = "notesType";

    /*
	 * 版本号
	 */
    public static final String KEY_VERSION_ID = "versionId";
    /*
	 * 云同步booksMarks下的type字段
	 */
    public static final String KEY_MARK_TYPE = "type";

    /*
	 * 云同步唯一校验key
	 */
    public static final String KEY_SYNC_UNIQUE_CHECKS = "uniquecheks";
    /*
	 * 云同步删除项key
	 */
    public static final String KEY_SYNC_DEL_ITEMS = "delItems";

    /*
	 * 书籍类型key
	 */
    public static final String KEY_BOOK_TYPE = "bookType";
    /**
     * Same value as KEY_CHAPTER_ID.
     */
    public static final String KEY_SYNC_CHAPTER_ID = "chapterId";
    public static final String KEY_SID = "sid";

    public static final int PAGE_SIZE = 20;

    /**
     * 书签比较器
     */
    public static Comparator<BookMark> bookMarkComparator() {
        // Orders by numeric book id first, then by reading position as compared by
        // core.comparePosition.
        return new BookMarkComparator();
    }


    /**
     * 划线位置比较器
     */
    public static Comparator<BookHighLight> highLightComparator() {
        // Each factory here builds a new comparator on every call.
        return new HighLightPositionComparator();
    }

    /**
     * 书本笔记比较器
     */
    public static Comparator<NoteIdea> ideaItemComparator() {
        return new IdeaUniqueComparator();
    }

    /**
     * 划线样式比较器
     */
    public static Comparator<BookHighLight> highLightTimeComparator() {
        return new HighLightStyleComparator();
    }

    /**
     * 笔记比较器
     */
    public static Comparator<AbstractIdea> ideaNoteComparator() {
        return new IdeaStyleComparator();
    }

    /**
     * 同步信息比较器
     */
    public static Comparator<BookSyncInfo> cloudNoteComparator() {
        return new CloudRecordTimeComparator();
    }

    /**
     * 云书籍比较器
     */
    public static Comparator<CloudBook> cloudBookComparator() {
        return new CloudBookTimeComparator();
    }

    /**
     * The key that the notes of a book are synced under: its cloud id.
     */
    public static String getBookKey(BookItem book) {
        // Notes are keyed by the same id used for cloud sync, so the two always agree.
        return getCloudId(book);
    }

    /**
     * 获取云同步Id
     */
    public static String getCloudId(BookItem book) {
        // Returns an empty string for a null book, a missing or absent file, a zero id in types 9
        // and 10, or a failed MD5.
        String cloudID = "";
        if (book != null) {
            // A completed download uses the book id directly, even when it is 0, and never hashes
            // the file.
            if (CartoonUtils.isCompleteState(book.mDownTotalSize)) {
                cloudID = String.valueOf(book.mBookID);
            } else {

                if (!StringUtil.isBlank(book.mFile) && FILE.isExist(book.mFile)) {
                    switch (book.mType) {
                        // Types 5 and 24 use a nonzero book id; with id 0 they fall through to the
                        // file MD5.
                        case 5:
                        case 24:

                            if (book.mBookID != 0) {
                                return String.valueOf(book.mBookID);
                            }

                            break;
                        // Types 9 and 10 never hash: a nonzero id is returned, otherwise the empty
                        // string.
                        case 9:
                        case 10:

                            if (book.mBookID != 0) {
                                cloudID = String.valueOf(book.mBookID);
                            }

                            return cloudID;
                        default:
                            break;
                    }
                    // 其余情况使用文件MD5
                    try {
                        // Every other type, and types 5 and 24 with id 0, are keyed by the MD5 of
                        // the file. Throwable is caught so an error from the native call leaves
                        // the empty id.
                        cloudID = core.getFileMD5(book.mFile);
                    } catch (Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        return cloudID;
    }

    /**
     * bookid, name, type, downloadUrl, updatetime and suffix are required: any getString or getInt
     * failure, or an unparsable time, returns null. Optional fields get defaults, such as
     * chapterId 1, sid 1 and DRM auth true.
     */
    public static CloudBook parseBookInfo(JSONObject vo) {
        CloudBook book = null;
        try {
            book = new CloudBook();
            book.bookId = vo.getString("bookid");
            book.bookName = vo.getString(KEY_NAME);
            book.bookType = vo.getInt(KEY_TYPE);
            book.downloadUrl = vo.getString(KEY_DOWNLOAD_URL);

            String time = vo.getString(KEY_UPDATE_TIME);
            book.suffix = vo.getString(KEY_SUFFIX);
            book.bookVersion = vo.optInt(KEY_VERSION, 0);
            book.drmAuth = vo.optBoolean(KEY_GET_DRM_AUTH, true);

            book.noteCount = vo.optInt(KEY_NOTE_COUNT, 0);
            book.author = vo.optString(KEY_AUTHOR, "");
            book.startIndex = vo.optInt(KEY_CHAPTER_ID, 1);
            book.sid = vo.optInt(KEY_SID, 1);
            book.isValviVio = false;
            book.resource = JSON.parseObject(vo.optString(KEY_BOOK_CATALOG), BookCatalog.class);
            // A book counts as serialized only when its catalog has downloadType 1 and bookType 1.
            if (book.resource != null && book.resource.downloadType == 1 && book.resource.bookType == 1) {
                book.isValviVio = true;
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The server time uses the pattern yyyy-MM-dd HH:mm:ss, read in the device's default
            // time zone and stored as epoch milliseconds.
            Date t = df.parse(time);
            book.time = t.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            book = null;
        }
        return book;
    }

    /**
     * Returns null for a null or empty array. Entries that fail to parse are logged and skipped,
     * so the list can be empty. Field mapping: name goes to filePath, author to fileName, lcid to
     * paintId, type to bookFormat, status to pageCount and relEbkId to groupId.
     */
    public static ArrayList<LocalBook> parseCloudBooks(JSONArray arry) {
        LocalBook item = null;
        ArrayList<LocalBook> items = null;
        if (arry != null && arry.length() > 0) {
            items = new ArrayList<LocalBook>();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int len = arry.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject vo = arry.getJSONObject(i);
                    item = new LocalBook();
                    item.bookId = vo.getInt("bookid");
                    item.filePath = vo.getString("name");
                    item.fileName = vo.optString("author", "");
                    String time = vo.getString(KEY_CTIME);
                    item.paintId = vo.optInt("lcid");
                    item.bookFormat = vo.getInt("type");
                    item.pageCount = vo.optInt("status");
                    item.bookKind = localStatus(item.filePath, item.bookFormat);
                    item.groupId = vo.optInt("relEbkId");
                    boolean isAsset = vo.optBoolean(KEY_IS_ASSET);
                    // isAsset true is stored as sortOrder 1, otherwise 0.
                    item.sortOrder = isAsset ? 1 : 0;
                    Date t = df.parse(time);
                    item.modifyTime = t.getTime();
                    items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    /**
     * 类型为1且本地书籍目录下没有该文件时返回1，否则返回0
     */
    private static int localStatus(String name, int type) {
        // For a type 1 book named a.txt that has no file at the book directory plus a.txt, the
        // result is 1; any other type gives 0 without checking the disk.
        int status = 0;
        if (type == 1 && !FILE.isExist(PATH.getBookDir() + name)) {
            status = 1;
        }
        return status;
    }

    /**
     * 服务器同步的id=bookid_bookid#$$mac等Id
     */
    public static CloudKey parseCloudKey(String str) {

        CloudKey key = null;
        try {
            key = new CloudKey();
            String[] ids = str.split("_");
            key.bookId = ids[0];
            String temp = str.substring(key.bookId.length());

            ids = temp.split("#\\$\\$");

            if (ids.length == 2) {
                key.keyType = 1;
                key.key = ids[0] + "#$$" + ids[1];
            } else if (ids.length == 4) {

                key.keyType = 2;
                key.key = ids[0] + "#$$" + ids[1];
                key.subKey = ids[2] + "#$$" + ids[3];
            }

        } catch (Exception e) {
            key = null;
        }
        return key;
    }

    /**
     * No separator goes between macId and localId, so ("12", "m", "x") gives "12_mx".
     */
    public static String buildKeyWithSuffix(String bookid, String macId, String localId) {
        return bookid + "_" + macId + localId;
    }

    public static String buildKey(String bookid, String macId) {
        return bookid + "_" + macId;
    }

    /**
     * 打开云书架详情
     */
    public static void openBookDetail(final LocalBook book, Handler handler, final ImageView img, final CloudItemListener l) {
        if (book != null && l != null) {

            //序列化epub书籍
            if (book.isValviVio() && ReadOrderTaskManager.getInstance().getReadConfig().hasTask(book.getBookPath())) {
                ValviVioHelper.openBook(book.getBookPath(), 1, true);
            } else {
                CacheHttpChannel httpChannel = new CacheHttpChannel();
                httpChannel.setListener(new BookDownloadListener(book, handler, l, img));
                // The book's paintId is sent as lcid. The progress dialog is shown just before the
                // request, and its closing is left to the response handling.
                String url = URL.appendURLParam(URL.URL_CLOUDBOOK_DETAIL + "?cloudType=1&bookId=" + book.bookId + "&lcid=" + book.paintId);
                APP.showProgressDialog(APP.getString(R.string.opening_tip));
                httpChannel.request(url);
            }
        }
    }

    /**
     * Callbacks through which cloud shelf items report messages, loaded covers, book actions and
     * checkbox toggles back to the screen.
     */
    public interface CloudItemListener {
        void onMessage(int action, String content);

        void onCoverLoaded(LocalBook book, ImageView cover);

        void onBookAction(int action, LocalBook book);

        void onItemToggled(String key, boolean checked);
    }

}
