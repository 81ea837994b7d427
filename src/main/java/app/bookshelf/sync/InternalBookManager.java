/*
 * Manages the preset books bundled with the app and the files they need. It parses a raw XML
 * resource into book entries and a version number, then compares that version with the one stored
 * in preferences. When they differ, it ensures the network-book shelf entry exists and copies each
 * preset book and its cover from the assets into the book directories, adding shelf rows where
 * allowed. It also copies template, icon and theme files from resources to the user directories,
 * each group gated by its own stored version. syncInternalBooks must run before
 * insertInternalBooks, because the second reads the needsUpdate flag and the parsed books left by
 * the first.
 */
package app.bookshelf.sync;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ShelfItemInitializer;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;

import app.book.BookConfigEntry;
import app.book.LocalFileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class InternalBookManager {
    /**
     * Each key below names a stored int paired with the version constant after it; a copy routine
     * forces a full recopy when the stored int is below the constant, then stores the constant, so
     * raising a constant makes every device recopy that group once.
     */
    private static final String insertTemplateKey = "ManagerFileInternal_insertTemplate";
    private static final int templateVersion = 1;

    private static final String talreRioIconKey = "ManagerFileInternal_talrerioIcon";

    private static final int talreRioVersion = 1;

    private static final String giftBgIconKey = "ManagerFileInternal_giftBgIcon";

    private static final int giftBgVersion = 1;
    private static InternalBookManager instance;
    /**
     * Serves as the mFile path of the network-book shelf row that syncInternalBooks creates or
     * repairs, and as the path it passes to queryBook to find that row again.
     */
    public static final String netBookPath = "Net_Book_Path";
    // 内置书籍配置的版本号
    int internalBooksVersion;
    /**
     * Filled by InternalBooksHandler during loadBookConfig, one entry per Book element in document
     * order; it is package-private so the handler can add to it, and the handler also sets
     * internalBooksVersion from the resources element.
     */
    List<BookConfigEntry> books = new ArrayList<>();
    // 配置中打了标记的书籍
    List<String> flaggedBookIds = new ArrayList<>();
    // 预制书
    private List<Integer> bookIds;
    /**
     * Ids of preset books as strings; syncInternalBooks reloads it from the comma-joined
     * "file_internal_books" value, insertInternalBooks extends it and writes it back, and
     * isInternalBook reads it.
     */
    private HashSet<String> bookIdSet = new HashSet<>();
    /**
     * Set by syncInternalBooks when the stored config version differs from the parsed one;
     * insertInternalBooks does nothing but clear books while it is false.
     */
    private boolean needsUpdate = false;

    private InternalBookManager() {
    }

    /**
     * Creates the shared instance on first call; every later call returns that same object, whose
     * lists and flags carry state between the sync and insert steps.
     */
    public static InternalBookManager getInstance() {
        if (instance == null) {
            synchronized (InternalBookManager.class) {
                instance = new InternalBookManager();
                return instance;
            }
        }
        return instance;
    }

    /**
     * Returns the ids of the books that insertInternalBooks added to the shelf database in this
     * process. It stays null until insertInternalBooks runs with an update pending, so callers
     * must handle null.
     */
    public List<Integer> getBookIds() {
        return bookIds;
    }

    /**
     * Checks the ids of Book entries whose internal flag is "1" in the last parsed config; ids are
     * matched as strings, so a stored "7" matches 7 but "07" does not.
     */
    public synchronized boolean isFlaggedBook(int bookId) {
        int bookIdsCount;
        // An id of 0 stands for a book without an id, so it never matches.
        if (bookId == 0) return false;

        bookIdsCount = flaggedBookIds == null ? 0 : flaggedBookIds.size();
        for (int i = 0; i < bookIdsCount; i++) {
            if (flaggedBookIds.get(i).equals(String.valueOf(bookId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers from bookIdSet, which holds every preset id recorded so far, not just the flagged
     * ones; an empty or null set means no book counts as preset.
     */
    public synchronized boolean isInternalBook(int bookId) {
        if (bookId == 0) return false;

        int bookIdsCount = bookIdSet == null ? 0 : bookIdSet.size();

        if (bookIdsCount == 0) return false;

        for (String id : bookIdSet) {
            // Compared as text: for bookId 12, only the entry "12" matches.
            if (id.equals(String.valueOf(bookId))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds the marker parameter src=IS only to URLs of preset books; other URLs come back
     * unchanged.
     */
    public synchronized String appendSrcParam(String url, int bookId) {
        boolean isInternal = InternalBookManager.getInstance().isInternalBook(bookId);
        StringBuffer sb = new StringBuffer();
        if (isInternal) {

            sb.append("src=IS");
            if (url.indexOf("?") > 0) {
                url = url + "&" + sb.toString();
            } else {
                url = url + "?" + sb.toString();
            }
        }
        return url;
    }

    /**
     * 解析内置书籍的xml,检查版本,需要时插入网络书籍条目
     */
    public synchronized void syncInternalBooks() {
        // The steps run in order: stored ids first, then the parsed config, then the version check
        // that sets needsUpdate for insertInternalBooks.
        ShelfItemInitializer.initShelfItems(false);
        // Reads the comma-joined id list that insertInternalBooks saved on an earlier run.
        String booksSPString = SPHelperTemp.getInstance().getString(
                "file_internal_books", "");

        // When nothing has been saved yet, bookIdSet keeps whatever it already holds.
        if (!TextUtils.isEmpty(booksSPString)) {
            if (bookIdSet != null)
                bookIdSet.clear();
            else
                bookIdSet = new HashSet<>();

            // A saved value of "12,34" yields the set {"12", "34"}.
            String[] books = booksSPString.split(",");
            for (int i = 0; i < books.length; i++) {
                bookIdSet.add(books[i]);
            }
        }
        // Refills books, flaggedBookIds and internalBooksVersion from the bundled XML before the
        // version comparison below uses them.
        loadBookConfig();

        // For example, a stored value of 0 on a fresh install and a parsed version of 3 make
        // needsUpdate true; it stays true until insertInternalBooks stores 3.
        needsUpdate = SPHelper.getInstance().getInt("file_internal_books_ver", 0) != internalBooksVersion;
        if (needsUpdate) {
            // 网络书籍条目
            BookItem netBook = new BookItem();
            netBook.mFile = netBookPath;
            netBook.mType = 13;
            netBook.mShelfOrderWeight = -1000; // 网络书籍条目的排序权重
            netBook.mShelfHide = false;// 默认显示我的网络书籍
            // Looks up the existing network-book row by its fixed path to decide between insert
            // and repair.
            BookItem item = DBAdapter.getInstance().queryBook(netBook.mFile);
            if (item == null) {
                // 未找到即不存在,插入我的网络书籍到书架
                DBAdapter.getInstance().execSQL(
                        "delete from booklist where path is null");
                // Rows with a null path are deleted first, then the entry is inserted at the front
                // of the shelf with the given arguments.
                DBAdapter.getInstance().insertBookFirst(netBook, 100000000, 5);
            } else {
                boolean updated = false;
                // Repairs a row that has an empty path or a moved sort weight, restoring weight
                // -1000, visibility and the fixed path, and writes back only when something
                // changed.
                if (TextUtils.isEmpty(item.mFile)
                        || item.mShelfOrderWeight != -1000) {
                    // 沿用历史数据
                    updated = true;
                    item.mShelfOrderWeight = -1000;
                    item.mShelfHide = false;
                    item.mFile = netBook.mFile;
                }
                if (updated) {
                    DBAdapter.getInstance().updateBook(item);
                }
            }
        }
    }

    /**
     * 从APK资源文件中复制模板和图片到封面目录
     */
    public synchronized void copyCoverFiles() {
        try {

            boolean noExist = false;
            // Takes the class constant here because the local named templateVersion below hides
            // the field of the same name.
            int currentVersion = templateVersion;
            int templateVersion = SPHelperTemp.getInstance().getInt(
                    insertTemplateKey, 0);
            // The new version is stored before any file is copied, so if a copy fails partway,
            // later calls copy only the files that are still missing.
            if (currentVersion > templateVersion) {
                SPHelperTemp.getInstance().setInt(insertTemplateKey,
                        currentVersion);
                noExist = true;
            }

            // Each block below follows one rule: copy the raw resource when a recopy is forced or
            // the target is missing, otherwise keep the existing file.
            String copyrightBookPath = PATH.getCoverDir() + "copyright.xhtml";
            // 首次安装或者升级会从APK资源文件中，同步到用户目录
            if (noExist || !FILE.isExist(copyrightBookPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.copyright), copyrightBookPath);
            }
            // 首次安装或者升级会从APK资源文件中同步bookfeed.png到用户目录
            String bookfeedPath = PATH.getCoverDir() + "bookfeed.png";
            if (noExist || !FILE.isExist(bookfeedPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.bookfeed), bookfeedPath);
            }
            // 整本下载的模板
            String totalBookDownBookPath = PATH.getCoverDir()
                    + "totalbookdown.xhtml";
            if (noExist || !FILE.isExist(totalBookDownBookPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.totalbookdown),
                        totalBookDownBookPath);
            }
            String totalBookDownBgPath = PATH.getCoverDir()
                    + "totalbookdown_bg.jpg";
            if (noExist || !FILE.isExist(totalBookDownBgPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.totalbookdown_bg),
                        totalBookDownBgPath);
            }
            String totalBookDownButtonPath = PATH.getCoverDir()
                    + "totalbookdown_button.png";
            if (noExist || !FILE.isExist(totalBookDownButtonPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.totalbookdown_button),
                        totalBookDownButtonPath);
            }

            // 订购相关的模板
            String orderBookPath = PATH.getCoverDir() + "order.xhtml";
            if (noExist || !FILE.isExist(orderBookPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.order), orderBookPath);
            }
            String orderBookHPath = PATH.getCoverDir() + "order_h.xhtml";
            if (noExist || !FILE.isExist(orderBookHPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.order_h), orderBookHPath);
            }
            String orderBookVHPath = PATH.getCoverDir() + "order_v_h.xhtml";
            if (noExist || !FILE.isExist(orderBookVHPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.order_v_h), orderBookVHPath);
            }
            String orderBookContentPath = PATH.getCoverDir()
                    + "order_content.xhtml";
            if (noExist || !FILE.isExist(orderBookContentPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.order_content),
                        orderBookContentPath);
            }
            String orderBookBtnBGPath = PATH.getCoverDir() + "order_btn_bg.png";
            if (noExist || !FILE.isExist(orderBookBtnBGPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.order_btn_bg), orderBookBtnBGPath);
            }
            String orderBookBtnVBGPath = PATH.getCoverDir()
                    + "order_btn_bg_v.png";
            if (noExist || !FILE.isExist(orderBookBtnVBGPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.order_btn_bg_v), orderBookBtnVBGPath);
            }

            String discountPath = PATH.getCoverDir()
                    + "discount.png";
            if (noExist || !FILE.isExist(discountPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.discount), discountPath);
            }

            String discountVPath = PATH.getCoverDir()
                    + "discount_v.png";
            if (noExist || !FILE.isExist(discountVPath)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.discount_v), discountVPath);
            }


        } catch (Exception e) {
            // An exception stops the remaining copies for this call; the existence checks let a
            // later call fill in what was skipped.
            e.printStackTrace();
        }
    }


    /**
     * Uses the same versioned copy-if-missing scheme as copyCoverFiles, with its own key and
     * version, writing six vote icons into the TalreRio directory.
     */
    public synchronized void copyTalreRioIcons() {
        try {
            boolean noExist = false;
            int currentVersion = talreRioVersion;
            int templateVersion = SPHelperTemp.getInstance().getInt(
                    talreRioIconKey, 0);
            if (currentVersion > templateVersion) {
                SPHelperTemp.getInstance().setInt(talreRioIconKey,
                        currentVersion);
                noExist = true;
            }

            // The target names carry no file extension.
            String talreRioAfterIconPath1X = PATH.getTalreRioDir()
                    + "chap_vote_after_1x";
            if (noExist || !FILE.isExist(talreRioAfterIconPath1X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.chap_vote_after_1x), talreRioAfterIconPath1X);
            }

            String talreRioAfterIconPath2X = PATH.getTalreRioDir()
                    + "chap_vote_after_2x";
            if (noExist || !FILE.isExist(talreRioAfterIconPath2X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.chap_vote_after_2x), talreRioAfterIconPath2X);
            }

            String talreRioAfterIconPath3X = PATH.getTalreRioDir()
                    + "chap_vote_after_3x";
            if (noExist || !FILE.isExist(talreRioAfterIconPath3X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.chap_vote_after_3x), talreRioAfterIconPath3X);
            }

            String talreRioBeforeIconPath1X = PATH.getTalreRioDir()
                    + "chap_vote_before_1x";
            if (noExist || !FILE.isExist(talreRioBeforeIconPath1X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.chap_vote_before_1x), talreRioBeforeIconPath1X);
            }

            String talreRioBeforeIconPath2X = PATH.getTalreRioDir()
                    + "chap_vote_before_2x";
            if (noExist || !FILE.isExist(talreRioBeforeIconPath2X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.chap_vote_before_2x), talreRioBeforeIconPath2X);
            }

            String talreRioBeforeIconPath3X = PATH.getTalreRioDir()
                    + "chap_vote_before_3x";
            if (noExist || !FILE.isExist(talreRioBeforeIconPath3X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.chap_vote_before_3x), talreRioBeforeIconPath3X);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes six .png files from the cover directory; unlike the copy methods it is not
     * synchronized and needs no version check.
     */
    public void deleteTalreRioIcons() {
        FILE.delete(PATH.getCoverDir() + "chap_vote_after_1x.png");
        FILE.delete(PATH.getCoverDir() + "chap_vote_after_2x.png");
        FILE.delete(PATH.getCoverDir() + "chap_vote_after_3x.png");
        FILE.delete(PATH.getCoverDir() + "chap_vote_before_1x.png");
        FILE.delete(PATH.getCoverDir() + "chap_vote_before_2x.png");
        FILE.delete(PATH.getCoverDir() + "chap_vote_before_3x.png");
    }

    /**
     * Uses the same versioned copy-if-missing scheme for nine gift background images (three price
     * levels, three scales each) in the chapter-gift directory.
     */
    public synchronized void copyGiftBgIcons() {
        try {
            boolean noExist = false;
            int currentVersion = giftBgVersion;
            int templateVersion = SPHelperTemp.getInstance().getInt(
                    giftBgIconKey, 0);
            if (currentVersion > templateVersion) {
                SPHelperTemp.getInstance().setInt(giftBgIconKey,
                        currentVersion);
                noExist = true;
            }

            // A "/" is added between the directory and the file name here.
            String chapGiftIconPathLP1X = PATH.getChapGiftDir()
                    + "/gift_bg_low_price_1x";
            if (noExist || !FILE.isExist(chapGiftIconPathLP1X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.gift_bg_low_price_1x), chapGiftIconPathLP1X);
            }

            String chapGiftIconPathLP2X = PATH.getChapGiftDir()
                    + "/gift_bg_low_price_2x";
            if (noExist || !FILE.isExist(chapGiftIconPathLP2X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.gift_bg_low_price_2x), chapGiftIconPathLP2X);
            }

            String chapGiftIconPathLP3X = PATH.getChapGiftDir()
                    + "/gift_bg_low_price_3x";
            if (noExist || !FILE.isExist(chapGiftIconPathLP3X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.gift_bg_low_price_3x), chapGiftIconPathLP3X);
            }

            String chapGiftIconPathMP1X = PATH.getChapGiftDir()
                    + "/gift_bg_middle_price_1x";
            if (noExist || !FILE.isExist(chapGiftIconPathMP1X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.gift_bg_middle_price_1x), chapGiftIconPathMP1X);
            }

            String chapGiftIconPathMP2X = PATH.getChapGiftDir()
                    + "/gift_bg_middle_price_2x";
            if (noExist || !FILE.isExist(chapGiftIconPathMP2X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.gift_bg_middle_price_2x), chapGiftIconPathMP2X);
            }

            String chapGiftIconPathMP3X = PATH.getChapGiftDir()
                    + "/gift_bg_middle_price_3x";
            if (noExist || !FILE.isExist(chapGiftIconPathMP3X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.gift_bg_middle_price_3x), chapGiftIconPathMP3X);
            }

            String chapGiftIconPathHP1X = PATH.getChapGiftDir()
                    + "/gift_bg_high_price_1x";
            if (noExist || !FILE.isExist(chapGiftIconPathHP1X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.gift_bg_high_price_1x), chapGiftIconPathHP1X);
            }

            String chapGiftIconPathHP2X = PATH.getChapGiftDir()
                    + "/gift_bg_high_price_2x";
            if (noExist || !FILE.isExist(chapGiftIconPathHP2X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.gift_bg_high_price_2x), chapGiftIconPathHP2X);
            }

            String chapGiftIconPathHP3X = PATH.getChapGiftDir()
                    + "/gift_bg_high_price_3x";
            if (noExist || !FILE.isExist(chapGiftIconPathHP3X)) {
                FILE.copy(APP.getAppContext().getResources()
                        .openRawResource(R.raw.gift_bg_high_price_3x), chapGiftIconPathHP3X);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 插入内置本地书
     */
    public synchronized void insertInternalBooks() {
        // With no version change, the parsed config is dropped and nothing is copied or inserted.
        if (!needsUpdate) {
            books.clear();
            return;
        }

        int bookConfigsCount = 0;
        int insertedCounts = 0;

        // insertedCounts is compared with this total at the end; the new version is stored only
        // when the two match.
        bookConfigsCount = books == null ? 0 : books.size();

        // Created lazily and never cleared here, so ids from repeated runs in one process add up.
        if (bookIds == null) {
            bookIds = new ArrayList<>();
        }

        try {
            for (int i = 0; i < bookConfigsCount; i++) {
                BookConfigEntry config = books.get(i);
                // A null entry ends the loop, leaving insertedCounts short of the total, so the
                // version is not stored.
                if (config == null) {
                    break;
                }

                // Books flagged "1" go to internal storage; all others need external storage and
                // are skipped while it is missing or read-only.
                boolean internal = config.internalFlag != null && config.internalFlag.equals("1");

                if (!internal) {
                        /*如果插入预制本地书籍，sdcard没有挂载，或者已挂载但不可读写的情况，直接跳过此循环，
                        使下面的判断：if (insertedCounts == bookConfigsCount) 不成立，不写内置书籍相关的标志，
						保证下次启动应用还能补充插入内置本地书籍
						*/
                    if (!StorageUtil.isStorageMounted())
                        continue;
                    else if (!StorageUtil.isStorageWritable())
                        continue;
                }

                String saveDir = null;
                // Non-internal books of resType 4 get a directory per book id; internal ones of
                // that type are skipped without being counted, so while such an entry exists the
                // version is never stored.
                if (config.resType == 4) {
                    if (!internal) {
                        saveDir = PATH.getValviVioBookDir(Integer.parseInt(config.bookId));
                    } else {
                        continue;
                    }
                } else {
                    saveDir = internal ? PATH.getBookDirInternal() : PATH.getBookDir();
                }

                final String saveCoverDir = internal ? PATH.getCoverDirInternal()
                        : PATH.getCoverDir();
                File file = new File(saveDir);
                if (!file.exists()) {
                    // If the directory cannot be created, the whole method returns before the ids
                    // or the version are saved.
                    if (!file.mkdirs()) {
                        return;
                    }
                }

                String path = saveDir + config.fileName;
                BookItem book = new BookItem(path);
                // The name is the file name up to its last dot, e.g. "abc.txt" gives "abc" before
                // cleaning; a name with no dot makes substring throw, which the outer catch turns
                // into an aborted run.
                book.mName = Util.getClearBookName(config.fileName.substring(0, config.fileName
                        .lastIndexOf(".")));
                book.mAuthor = "";
                book.mCharset = "UTF-16LE";
                book.mType = LocalFileItem.parseFileType(config.fileName);
                book.mResourceType = config.resType;
                book.mShelfHide = (config.shelfHide == 1);
                // An empty id gives 0; a non-numeric one throws NumberFormatException and aborts
                // the run through the outer catch.
                book.mBookID = TextUtils.isEmpty(config.bookId) ? 0 : Integer
                        .parseInt(config.bookId);
                book.mResourceId = config.resourceId;
                book.mResourceName = config.resourceName;

                String coverPath = null;
                // For type 26 the cover is named after the hash of the id string: id 7 gives
                // "7".hashCode() = 55, so "55.jpg".
                if (book.mType == 26) {
                    coverPath = saveCoverDir + String.valueOf(book.mBookID).hashCode() + ".jpg";
                } else {
                    coverPath = saveCoverDir
                            + (CartoonUtils.isTypeTwo(config.resType) ? FILE
                            .getNameNoPostfix(config.resPath)
                            + ".jpg" : FILE.getNameNoPostfix(path)
                            + ".jpg");
                }

                book.mCoverPath = coverPath;
                book.mBookSrc = 3;

                InputStream in = null;
                // An existing book file is kept; type-two and type-26 entries never copy a book
                // file here.
                if (!(new File(path)).exists()) {
                    if (!CartoonUtils.isTypeTwo(config.resType) && book.mType != 26) {
                        in = APP.getAppContext().getAssets().open(config.resPath);
                        // resType 4 assets are zip archives that are unpacked rather than copied
                        // as one file.
                        if (config.resType == 4) {
                            extractEpub(in, book);
                        } else {
                            FILE.writeFile(in, path);
                        }
                        if (in != null)
                            in.close();
                    }
                }

                // The cover is copied from coverAssetName only when the computed cover path does
                // not exist yet.
                if (!(new File(coverPath).exists())) {
                    in = APP.getAppContext().getAssets().open(config.coverAssetName);
                    FILE.writeFile(in, coverPath);
                    if (in != null)
                        in.close();
                }

                // 第一次安装时插入书籍
                long id = -1;
                final DBAdapter adapter = DBAdapter.getInstance();
                // Read again on each pass; the book is inserted one below the returned value, e.g.
                // 10 gives 9.
                int maxOrder = DBAdapter.getInstance().queryFirstOrder();
                // 未登录且没有记录过版本号时才插入
                if (!Account.getInstance().isLoginOk() && TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", ""))) {
                    // When this condition fails, the files are still copied and the book is
                    // counted, but no shelf row is created and id stays -1.
                    if (!CartoonUtils.isTypeTwo(config.resType)) {
                        maxOrder--;
                        id = adapter.insertBookFirst(book, maxOrder, 1);
                    } else {
                        // id is set to 1 only to record that the book was created.
                        if (CartoonUtils.createBookWithAuthor(String.valueOf(book.mBookID), 1, 1,
                                book.mName, book.mAuthor, book.mBookSrc) != null) {
                            id = 1;
                        }
                    }
                }

                // Only books that really got a shelf row or record are reported through
                // getBookIds.
                if (id != -1) {
                    bookIds.add(book.mBookID);
                }
                // Counted even when no row was inserted, so a logged-in run can still finish and
                // store the version.
                insertedCounts++;
                // Books without an id are not recorded as preset.
                if (book.mBookID != 0)
                    bookIdSet.add(config.bookId);
            }

            // The id list is saved even when some entries were skipped, so ids gathered so far
            // survive a restart.
            if (bookIdSet != null && bookIdSet.size() > 0) {
                StringBuilder sb = new StringBuilder();
                Iterator<String> iter = bookIdSet.iterator();
                while (iter.hasNext()) {
                    String id = iter.next();
                    sb.append(id).append(",");
                }

                // Removes the trailing comma: {"12","34"} becomes "12,34"; HashSet order decides
                // the sequence, and the size check means this never runs on an empty builder.
                sb.deleteCharAt(sb.length() - 1);
                SPHelperTemp.getInstance().setString("file_internal_books",
                        sb.toString());
            }

            // If any entry was skipped, the version stays old, so the next launch runs the insert
            // again and existing files are left in place.
            if (insertedCounts == bookConfigsCount) {
                SPHelper.getInstance().setInt("file_internal_books_ver",
                        internalBooksVersion);
            }
        } catch (Throwable e) {
            // Any failure, including runtime exceptions from parsing names or ids, ends the run
            // before the ids and the version are saved.
            e.printStackTrace();
        }
    }

    // 将预制的连载epub压缩包解压到连载书籍目录
    private void extractEpub(InputStream in, BookItem book) throws IOException {
        // Entries are unpacked under the TalreRio-style root returned here, not under the saveDir
        // the caller computed.
        String dirPath = PATH.getValviVioRootDir();
        File saveFilePath = new File(dirPath);
        if (!saveFilePath.exists()) {
            saveFilePath.mkdirs();
        }

        ZipInputStream zipInputStream = new ZipInputStream(in);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        // A single 1 MiB buffer is reused for every entry.
        byte[] buffer = new byte[1024 * 1024];
        int count = 0;

        while (zipEntry != null) {
            // Directory entries are created relative to the root so that later file entries have
            // parent directories.
            if (zipEntry.isDirectory()) {
                File fileCreate = new File(dirPath + File.separator + zipEntry.getName());
                fileCreate.setReadable(true);
                fileCreate.setWritable(true);
                if (!fileCreate.exists()) {
                    fileCreate.mkdir();
                }
            } else {
                String tName = zipEntry.getName();
                // 以ix结尾的条目是章节列表
                String tAbsolutePath = (tName.endsWith("ix")) ? PATH.getChapListPathName_New(book.mBookID)
                        : dirPath + File.separator + zipEntry.getName();
                // Entries ending in "ix" go to the chapter-list path for this book's id, whatever
                // directory their own name gives.
                File file = new File(tAbsolutePath);
                // An existing file is left as is; its entry data is never read because
                // getNextEntry moves past it.
                if (!file.exists()) {
                    file.createNewFile();
                    file.setReadable(true);
                    file.setWritable(true);
                    FileOutputStream fos = new FileOutputStream(file);
                    // Copies until read reports the end of the current entry.
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                }
            }
            zipEntry = zipInputStream.getNextEntry();
        }
        // Closing the zip stream also closes the asset stream passed in, so the caller's later
        // close runs on a closed stream.
        zipInputStream.close();
    }

    /**
     * 解析内置书籍xml,获取书籍条目等内容
     */
    private void loadBookConfig() {
        // Clearing first stops repeated syncs from adding duplicate entries.
        books.clear();
        flaggedBookIds.clear();

        InputStream input = null;
        try {
            input = APP.getAppContext().getResources().openRawResource(R.raw.internal_books);
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            SAXParser parser = saxFactory.newSAXParser();
            // The handler writes straight into this instance's books, flaggedBookIds and
            // internalBooksVersion.
            InternalBooksHandler handler = new InternalBooksHandler(this);
            parser.parse(input, handler);
        } catch (Exception e) {
            // On a parse error, entries read before the error stay in books, and
            // internalBooksVersion keeps the last value set.
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拷贝主题配置文件
     */
    public void copyThemeFiles() {
        // Defaults to the theme_list3 array; only 7- and 10-inch screens replace it below.
        int resId = R.array.theme_list3;
        // Changing this number makes every device clear and copy the theme files again once.
        int currentVersion = 6;
        try {
            int version = SPHelper.getInstance().getInt("file_internal_theme_ver", 0);
            // Any stored value other than the current one, higher or lower, triggers the refresh.
            if (version != currentVersion) {
                File sharePrefs = new File(PATH.getSharePrefsDir());
                // The list call runs only for its filter's side effect, deleting theme files
                // except the user's; the returned array is ignored.
                if (sharePrefs.exists()) {
                    // 删除除用户主题外的theme_文件
                    sharePrefs.list(new ThemeFileFilter(this));
                }

                // 根据屏幕尺寸选择主题列表
                switch (DeviceInfor.getScreenInch()) {
                    case SEVEN:
                        resId = R.array.theme_list7;
                        break;

                    case TEN:
                        resId = R.array.theme_list10;
                        break;

                    default:
                        break;
                }

                // Each name is both an asset path and the target file name in the preferences
                // directory.
                String[] names = APP.getResources().getStringArray(resId);

                for (int i = 0; i < names.length; i++) {
                    // The asset is opened for every name, even when the target already exists and
                    // nothing is written.
                    InputStream in = APP.getAppContext().getAssets().open(names[i]);
                    String path = PATH.getSharePrefsDir() + names[i];

                    // 本地已经有该配置文件不需要重新复制
                    if (!FILE.isExist(path))
                        FILE.writeFile(in, path);
                }

                // Stored only after every file is handled; an exception before this leaves the old
                // version, so the next call repeats the cleanup and copy.
                SPHelper.getInstance().setInt("file_internal_theme_ver", currentVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
