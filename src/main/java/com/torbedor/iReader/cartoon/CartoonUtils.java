/*
 * Static helpers for the comic reader. They launch the reader, chapter list, selections and
 * repurchase screens through intents or the page router. They parse chapter-header and book-info
 * JSON into CartoonVolume and CartoonBook objects, and they create, look up or update shelf
 * BookItem records in DBAdapter. A read position is stored in mReadPosition as a
 * "$##paint-page##$" marker: setReadPosition writes it and parseOpenPosition reads it back. The
 * record-creating helpers set CartoonHelper's comic mode to true when they insert or update a
 * record and to false when they return an existing local record.
 */
package com.torbedor.iReader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonVolume.CartoonPage;
import cartoon.cache.CartoonEvent;
import cartoon.cache.PaintTask;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.cartoon.ui.ActivityCartoonChapters;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画相关辅助方法
 *
 */
public class CartoonUtils {

    /**
     * Markers around the paint and page numbers in a read position. For example, paint 3 and page
     * 12 become "$##3-12##$" followed by a JSON suffix. parseOpenPosition finds the prefix and the
     * suffix to read the numbers back.
     */
    private static final String POSITION_PREFIX = "$##";

    private static final String POSITION_SUFFIX = "##$";

    private static final String POSITION_SEPARATOR = "-";

    public static final String BOOK_ID_KEY = "bookId";

    public static final String CHAP_NAME = "chapName";

    public static final String PAGE_COUNT = "pageCount";

    /**
     * Key names that parseChapterHeader reads from the header JSON and each entry of its page
     * list; READ_TYPE and READ_TYPE_EXTRA hold the same string.
     */
    public static final String EPUB_URL = "epubURL";

    public static final String PAGE_LIST = "pageList";

    public static final String INDEX = "index";

    public static final String TYPE = "type";

    public static final String WIDTH = "width";

    public static final String HEIGHT = "height";

    public static final String URL_KEY = "url";

    public static final String SIZE = "size";

    public static final String INITIAL_OPEN_TYPE = "initialOpenType";

    public static final String CUSTOM_OPEN_TYPE = "customOpenType";

    public static final String READ_TYPE_EXTRA = "readType";

    public static final String READ_TYPE = "readType";

    public static final String OPEN_TYPE = "openType";

    /**
     * Download states kept in BookItem.mDownTotalSize. saveBook writes STATE_COMPLETE, and
     * isBookDownloaded and isCompleteState compare against it.
     */
    public static final int STATE_PARTIAL = 0x1100;

    public static final int STATE_COMPLETE = 0x1111;// 下载完成了

    public static final int LOAD_DELAY_MS = 2000;

    public static final int CACHE_LIMIT = 8;

    public static final int DEFAULT_OPEN_PARAM = 0;

    public static final int VALUE_ONE = 1;

    public static final int ERROR_CODE_INVALID = -100009;

    public static final int DEFAULT_PAGE_ID = 1;

    public static final String ERROR_CARTOON_ID_NULL = "cartoonId is null";

    public static final String ERROR_FILE_MISSING = "File is No exsit";

    public static final String ERROR_FILE_PARSE = "File is Parser Error";

    /**
     * Created on the first call to getDecodeOptions; every caller then gets this same instance.
     */
    private static BitmapFactory.Options decodeOptions;

    public static final int FLAG_ONE = 1;

    /**
     * Lower bound that getColumnCount returns when fewer columns would fit.
     */
    public static final int MIN_COLUMN_COUNT = 3;

    /**
     * Starts ActivityReFee with the url extra through the app context. The activity argument is
     * used only to apply the slide-in-from-bottom transition.
     */
    public static final void openReFeePage(Activity activity, String url) {
        Intent resaleIntent = new Intent();
        resaleIntent.setClass(APP.getAppContext(), ActivityReFee.class);
        resaleIntent.putExtra("url", url);
        APP.startActivity(resaleIntent);
        Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
    }

    /**
     * Parses head.id with Integer.parseInt, so a non-numeric id throws NumberFormatException
     * instead of showing the error toast.
     */
    public static final void openCartoonFromResult(CartoonEvent info) {
        if (info != null && info.head != null) {
            // The result's head index becomes the paint id. The reader opens at page 1 with the
            // single-top flag and is launched with plain startActivity.
            startCartoonActivity(Integer.parseInt(info.head.id),
                    info.head.index, 1, false, 0);
        } else {
            APP.showToast(R.string.book_open_error);
        }
    }

    /**
     * Opens the given chapter and page with the single-top flag and without a request code.
     */
    public static final void openCartoon(int cartoonId, int paintId, int pageId) {
        openCartoonWithFlag(cartoonId, paintId, pageId, false);
    }

    public static final void openCartoonWithFlag(int cartoonId, int paintId, int pageId, boolean flagNormal) {
        startCartoonActivity(cartoonId, paintId, pageId, flagNormal, 0);
    }

    /**
     * A requestCode of 0 falls back to plain startActivity inside startCartoonActivity, so only
     * non-zero codes deliver a result.
     */
    public static final void openCartoonForResult(int cartoonId, int paintId, int pageId, int requestCode) {
        startCartoonActivity(cartoonId, paintId, pageId, false, requestCode);
    }

    /**
     * Validates the ids and launches ActivityCartoon. The cartoon id travels as a String extra,
     * while paintId and pageId travel as ints.
     */
    public static final void startCartoonActivity(int cartoonId, int paintId, int pageId, boolean flagNormal, int requestCode) {
        // Any paint id below 1 becomes 1, so only a cartoonId or pageId of 0 can reach the error
        // toast below. For example, (5, -3, 2) opens paint 1 page 2, and (5, 1, 0) shows the
        // error.
        if (paintId < 1)
            paintId = 1;
        if (!(cartoonId == 0 || paintId == 0 || pageId == 0)) {
            // A negative page id is clamped to 1; a page id of 0 was already rejected by the check
            // above.
            pageId = pageId < 1 ? 1 : pageId;

            Intent cartoonIntent = new Intent();
            cartoonIntent.setClass(APP.getAppContext(), ActivityCartoon.class);
            cartoonIntent.putExtra("cartoonId", String.valueOf(cartoonId));
            cartoonIntent.putExtra("paintId", paintId);
            cartoonIntent.putExtra("pageId", pageId);
            // CLEAR_TOP is always added and removes the activities above an existing reader.
            // Adding SINGLE_TOP as well, unless flagNormal is set, lets that running reader
            // receive the new intent instead of being recreated.
            if (!flagNormal)
                cartoonIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            cartoonIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (requestCode == 0) {
                APP.startActivity(cartoonIntent);
            } else {
                APP.startActivityForResult(cartoonIntent, requestCode);
            }
        } else {
            APP.showToast(R.string.book_open_error);
        }
    }

    /**
     * Null pages and pages whose index was left at either int extreme are invalid. Any other
     * index, including 0 or a negative value, is accepted.
     */
    public static final boolean isInvalidPageInfo(
            CartoonVolume.CartoonPage cartoonPage) {
        if (cartoonPage == null || cartoonPage.index == Integer.MIN_VALUE
                || cartoonPage.index == Integer.MAX_VALUE) {
            return true;
        }
        return false;
    }

    public static final boolean isCartoonType(int type) {
        return 11 == type || type == 9;
    }

    /**
     * 漫画header解析
     */
    public static final CartoonVolume parseChapterHeader(String paintInfo) {
        // Returns null for empty input or on any JSONException. That includes a missing required
        // key such as bookID, chapID or pageList, or a page's index, type, url, width or height.
        CartoonVolume newChapter = null;
        if (!StringUtil.isEmpty(paintInfo)) {
            try {
                JSONObject headJson = new JSONObject(paintInfo);

                String strBookId = headJson.getString("bookID");
                String strBookName = headJson.getString("bookName");
                int paintId = headJson.getInt("chapID");
                String paintName = headJson.getString("chapName");

                newChapter = new CartoonVolume();
                newChapter.id = strBookId;
                newChapter.name = strBookName;
                newChapter.index = paintId;
                // In the fields set here, coverUrl holds chapName and version holds the openType
                // value.
                newChapter.coverUrl = paintName;
                newChapter.path = headJson.optString(EPUB_URL);
                newChapter.type = headJson.optInt(READ_TYPE);
                newChapter.version = headJson.optInt(OPEN_TYPE);

                // An empty pageList leaves newChapter.pages unassigned.
                JSONArray pageInfoList = headJson.getJSONArray(PAGE_LIST);
                if (pageInfoList != null && pageInfoList.length() > 0) {

                    ArrayList<CartoonPage> fixedList = new ArrayList<CartoonPage>();
                    // spCount counts the pages emitted so far. It gives every output page a
                    // 1-based index that runs across the whole chapter, because a split source
                    // page adds several entries.
                    int spCount = 0;
                    int length = pageInfoList.length();
                    for (int i = 0; i < length; i++) {
                        CartoonPage cartoonPage = new CartoonPage(newChapter);
                        JSONObject pageInfoJson = pageInfoList.getJSONObject(i);
                        cartoonPage.index = pageInfoJson.getInt(INDEX);
                        cartoonPage.type = pageInfoJson.getString(TYPE);
                        cartoonPage.imageUrl = pageInfoJson.getString(URL_KEY);
                        cartoonPage.width = pageInfoJson.getInt(WIDTH);
                        cartoonPage.height = pageInfoJson.getInt(HEIGHT);
                        cartoonPage.size = pageInfoJson.optInt(SIZE);
                        cartoonPage.volume = newChapter;

                        // For a page that is not split, quality keeps the JSON index, priority is
                        // top offset 0 and sourceType is the full height.
                        cartoonPage.quality = cartoonPage.index;
                        cartoonPage.priority = 0;
                        cartoonPage.sourceType = cartoonPage.height;

                        // isOversized is decided by CartoonPage. When it is true for any page, the
                        // chapter is marked with markFinished and that page is split below.
                        if (cartoonPage.isOversized()) {
                            newChapter.markFinished();
                        }

                        // 超高的页面按1000像素高度切分为多页
                        if (cartoonPage.isOversized()) {
                            // Cuts the page into 1000-pixel slices. Height 2500 gives div 2 and
                            // modY 500: two full slices with priority 0 and 1000 (sourceType 1000
                            // and 2000), plus a 500-pixel remainder with priority 2000 and
                            // sourceType 2500. Priority is the slice's top offset in the source
                            // image and sourceType is its bottom offset.
                            int modY = cartoonPage.height % 1000;
                            int div = cartoonPage.height / 1000;
                            int divIndex = 0;
                            for (divIndex = 0; divIndex < div; divIndex++) {
                                CartoonPage dcpage = new CartoonPage(newChapter);
                                dcpage.type = cartoonPage.type;
                                dcpage.width = cartoonPage.width;
                                dcpage.imageUrl = cartoonPage.imageUrl;
                                dcpage.quality = cartoonPage.index;
                                dcpage.height = 1000;
                                // Slice indexes continue from spCount. With spCount 4, the two
                                // full slices get indexes 5 and 6.
                                dcpage.index = spCount + divIndex + 1;
                                dcpage.priority = divIndex * 1000;
                                dcpage.sourceType = dcpage.priority + 1000;
                                dcpage.size = cartoonPage.size;
                                dcpage.volume = newChapter;
                                fixedList.add(dcpage);
                            }

                            if (modY != 0) {
                                CartoonPage ldpage = new CartoonPage(newChapter);
                                ldpage.type = cartoonPage.type;
                                ldpage.width = cartoonPage.width;
                                ldpage.imageUrl = cartoonPage.imageUrl;
                                ldpage.quality = cartoonPage.index;
                                // After the loop divIndex equals div, so the remainder takes the
                                // index right after the full slices; in the example above that is
                                // 7.
                                ldpage.index = spCount + divIndex + 1;
                                ldpage.height = modY;
                                ldpage.priority = divIndex * 1000;
                                ldpage.sourceType = ldpage.priority + modY;
                                ldpage.size = cartoonPage.size;
                                ldpage.volume = newChapter;
                                fixedList.add(ldpage);
                                // spCount grows by one here for the remainder and by div below, so
                                // the next page's index stays contiguous: 4 + 1 + 2 = 7.
                                spCount++;
                            }
                            spCount = spCount + div;
                        } else {
                            // Pages that are not split are renumbered in sequence, replacing the
                            // JSON index; quality still keeps the original index.
                            spCount++;
                            cartoonPage.index = spCount;
                            fixedList.add(cartoonPage);
                        }
                    }
                    if (fixedList.size() > 0)
                        newChapter.pages = fixedList;
                }

            } catch (JSONException e) {
                // Any parse failure discards the partly built chapter.
                newChapter = null;
                LOG.E("CartoonLoader", "parseHeader()---json parse exception");
            }
        }

        return newChapter;
    }

    /**
     * The cancel listener receives cartoonId: this variant closes its asset session and stops its
     * head load, while the download variant below only stops the head load.
     */
    public static final void showOpeningDialog(String cartoonId) {
        APP.showProgressDialog(APP.getString(R.string.opening_tip),
                new CartoonOpenCancelListener(), cartoonId);
    }

    public static final void showDownloadOpeningDialog(String cartoonId) {
        APP.showProgressDialog(APP.getString(R.string.opening_tip),
                new CartoonDownloadCancelListener(), cartoonId);
    }

    /**
     * Converts bytes to megabytes with two decimals and switches to gigabytes above 1024 MB. For
     * example, 5242880 gives "5.00MB", 2147483648 gives "2.00GB", and exactly 1024 MB still shows
     * "1024.00MB".
     */
    public static String formatFileSize(long size) {
        float f = size / 1024.0f / 1024.0f;
        DecimalFormat df = new DecimalFormat("0.00");
        if (f > 1024.0f) {
            float gb = f / 1024.0f;
            return df.format(gb) + "GB";
        } else
            return df.format(f) + "MB";
    }

    /**
     * Fits 115dp items into the display width minus a 15dp margin, returning no fewer than three
     * columns. If those come to 345 and 45 pixels, a 1080-pixel display gives (1080 - 45) / 345 =
     * 3.
     */
    public static int getColumnCount(Context context) {
    	int deviceWidth = DeviceInfor.DisplayWidth();
    	int margin = Util.dipToPixel2(context, 15);
    	int itemWidth = Util.dipToPixel2(context, 115);
        int count = (deviceWidth - margin) / itemWidth;
        return count >= MIN_COLUMN_COUNT ? count : MIN_COLUMN_COUNT;
    }

    /**
     * Codes from parserNetType not listed below keep the initial "2G" label; -1 uses the localized
     * no-network string.
     */
    public static String getNetTypeName() {
        String name = "2G";
        switch (DeviceInfor.parserNetType()) {
            case -1:
                name = APP.getString(R.string.cartoon_net_invalid);
                break;
            case 3:
                name = "3G";
                break;
            case 2:
                name = "2G";
                break;
            case 1:
                name = "WIFI";
                break;
            case 4:
                name = "4G";
                break;
            default:
                break;
        }
        return name;

    }

    /**
     * Keys join the ids with underscores, so ("12", 3) gives "12_3". The core and page-cache
     * variants below add their prefix and one more field, as in "PageCache_12_3_7".
     */
    public static String buildKey(String bookId, int paintId) {
        return bookId + "_" + paintId;
    }

    public static String buildCoreKey(String bookId, int paintId, boolean fullPath) {
        return "Core_" + bookId + "_" + paintId + "_" + fullPath;
    }

    public static String buildPageCacheKey(String bookId, int paintId, int pageId) {
        return "PageCache_" + bookId + "_" + paintId + "_" + pageId;
    }

    /**
     * RGB_565 stores each pixel in 2 bytes instead of the 4 used by ARGB_8888. Every caller
     * receives and can change this one shared Options instance.
     */
    public static BitmapFactory.Options getDecodeOptions() {
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return decodeOptions;
    }

    /**
     * Packs the pixels row by row, 4 bytes per pixel, from the lowest byte of the ARGB int to the
     * highest: blue, green, red, alpha. A 2x1 bitmap gives 8 bytes, and pixel (1,0) starts at
     * offset 4.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        byte[] result = new byte[w * h * 4];
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int color = bitmap.getPixel(x, y);
                result[y * w * 4 + x * 4 + 0] = (byte) (color & 0xff);
                result[y * w * 4 + x * 4 + 1] = (byte) ((color >> 8) & 0xff);
                result[y * w * 4 + x * 4 + 2] = (byte) ((color >> 16) & 0xff);
                result[y * w * 4 + x * 4 + 3] = (byte) ((color >> 24) & 0xff);
            }
        }
        return result;
    }

    /**
     * Returns -1 for a null book. Otherwise it marks the book downloaded with type 5, then either
     * inserts-or-updates by mBookID or plainly inserts, and returns DBAdapter's result, which
     * callers store in mID.
     */
    public static final long saveBook(BookItem b, boolean update) {
        if (b == null) {
            return -1;
        }
        b.mDownTotalSize = STATE_COMPLETE;
        b.mType = 5;
        return update ? DBAdapter.getInstance().insertUpdateBook(b, b.mBookID)
                : DBAdapter.getInstance().insertBook(b);
    }

    public static final boolean isBookDownloaded(BookItem b) {
        return b != null && b.mDownTotalSize == STATE_COMPLETE;
    }

    public static final boolean isCompleteState(int state) {
        return state == CartoonUtils.STATE_COMPLETE;
    }

    /**
     * Replaces the whole read position: paint 2, page 5 gives $##2-5##${"modelIndexSupport":0}.
     */
    public static final void setReadPosition(BookItem item, int paintId, int pageId) {
        item.mReadPosition = POSITION_PREFIX + paintId
                + POSITION_SEPARATOR + pageId + POSITION_SUFFIX
                + "{\"modelIndexSupport\":0}";
    }

    /**
     * 解析已阅读的位置
     *
     * @param readPos
     */
    public static final int[] parseOpenPosition(String readPos) {
        // Defaults to paint 1, page 1. Any exception, such as from null input or a non-numeric
        // part, is logged and leaves the entries not yet parsed at 1. For example, "$##2-5##$..."
        // gives {2, 5}.
        int[] newPos = new int[]{1, 1};
        try {
            int startIndex = readPos.indexOf(POSITION_PREFIX);
            int endIndex = readPos.indexOf(POSITION_SUFFIX);
            // Moves past the three-character prefix, so the substring starts at the paint number
            // and ends before the suffix.
            startIndex += POSITION_PREFIX.length();

            String posArr[] = readPos.substring(startIndex, endIndex).split(POSITION_SEPARATOR);
            newPos[0] = Integer.parseInt(posArr[0]);
            newPos[1] = Integer.parseInt(posArr[1]);
        } catch (Exception e) {
            Log.i("Book_Cartoon", "convertOpenPosition(): convert error");
        }

        return newPos;
    }

    public static final BookItem getOrCreateBook(String bookId, int paintId,
            int pageId) {
        return getOrCreateBookWithName(bookId, paintId, pageId, null);
    }

    /**
     * 根据bookId创建BookItem对象，或者从数据库返回
     *
     * @param bookId
     * @param paintId
     * @param pageId
     * @param bookName
     */
    public static final BookItem getOrCreateBookWithName(String bookId,
            int paintId, int pageId, String bookName) {
        return openOrCreateBook(bookId, paintId, pageId, bookName, 0, false, null);
    }

    /**
     * Returns null for a blank id. An existing record is reused only when the book is not a cloud
     * book. Otherwise a record is built at the paint path and saved: cloud books use
     * insert-or-update and then send message 122 with the temporary cloud path, while local books
     * are inserted, moved to the front of the shelf, and get their cover fetched. A non-numeric
     * bookId makes parseInt throw.
     */
    public static final BookItem openOrCreateBook(String bookId, int paintId, int pageId,
            String bookName, int bookSrc, boolean isCloudBook, String cloudPathTmp) {
        BookItem bookItem;
        if (StringUtil.isBlank(bookId)) {
            bookItem = null;
        } else {
            bookItem = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
            if (bookItem != null && !isCloudBook) {
                // An existing local record is returned unchanged, with comic mode switched off.
                CartoonHelper.setComicMode(false);
            } else {
                bookItem = new BookItem(PATH.getPaintPath(bookId, String.valueOf(paintId)));
                if (!StringUtil.isEmpty(bookName)) {
                    bookItem.mName = bookName;
                }
                bookItem.mBookID = Integer.parseInt(bookId);
                bookItem.mReadTime = System.currentTimeMillis();
                bookItem.mLastUpdateDate = System.currentTimeMillis();
                bookItem.mBookSrc = bookSrc;
                setReadPosition(bookItem, paintId, pageId);
                bookItem.mID = saveBook(bookItem, isCloudBook);
                if (isCloudBook) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cloudBookPathTmp", cloudPathTmp);
                    APP.sendMessage(122, bookItem.mFile, bundle);
                } else {
                    DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
                    String coverUrl = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId);
                    // 只在主线程中下载封面
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        // The cover path comes from the paint path, so the download is skipped
                        // when a cover file is already there.
                        String coverPath = PATH.getCoverPathName(PATH.getPaintPath(bookId, String.valueOf(paintId)));
                        if (!FILE.isExist(coverPath)) {
                            VolleyLoader.getInstance().get(coverUrl, coverPath, null);
                        }
                    }
                }
                CartoonHelper.setComicMode(true);
            }
        }
        return bookItem;
    }

    /**
     * Covers the local case of openOrCreateBook but also stores the author and fetches no cover;
     * an existing record is returned untouched. bookId must be a numeric string, or parseInt
     * throws.
     */
    public static final BookItem createBookWithAuthor(String bookId,
            int paintId, int pageId, String bookName, String author, int bookSrc) {
        BookItem bookItem = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
        if (bookItem == null) {
            String ebkPath = PATH.getPaintPath(bookId, String.valueOf(paintId));
            bookItem = new BookItem(ebkPath);
            bookItem.mBookID = Integer.parseInt(bookId);
            bookItem.mReadTime = System.currentTimeMillis();
            bookItem.mLastUpdateDate = System.currentTimeMillis();
            bookItem.mName = bookName;
            bookItem.mAuthor = author;
            bookItem.mBookSrc = bookSrc;
            setReadPosition(bookItem, paintId, pageId);
            bookItem.mID = saveBook(bookItem, false);
            DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
            CartoonHelper.setComicMode(true);
        } else {
            CartoonHelper.setComicMode(false);
        }
        return bookItem;
    }

    /**
     * For an existing record it applies the new name and refreshes its pinyin and timestamps
     * through updateBookInfo. A new record is saved without any pinyin computed here.
     */
    public static final BookItem createOrRenameBook(String bookId,
            int paintId, int pageId, String bookName) {
        BookItem bookItem = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
        if (bookItem == null) {
            String ebkPath = PATH.getPaintPath(bookId, String.valueOf(paintId));
            bookItem = new BookItem(ebkPath);
            bookItem.mBookID = Integer.parseInt(bookId);
            bookItem.mReadTime = System.currentTimeMillis();
            bookItem.mLastUpdateDate = System.currentTimeMillis();
            setReadPosition(bookItem, paintId, pageId);
            bookItem.mName = bookName;
            bookItem.mID = saveBook(bookItem, false);
            DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
            CartoonHelper.setComicMode(true);
        } else {
            CartoonHelper.setComicMode(false);
            bookItem.mName = bookName;
            updateBookInfo(bookItem);
        }
        return bookItem;
    }

    /**
     * An empty id gives null without touching the database.
     */
    public static final BookItem queryBookById(String bookId) {
        return TextUtils.isEmpty(bookId) ? null : DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
    }

    /**
     * Acts only when no record exists. It moves the file from oldPath to the standard paint path
     * unless the two are the same, then creates the record; no activity is started.
     */
    public static final void moveBookAndOpen(String oldPath, String bookId,
                                             int paintId, int pageId, int bookSrc) {
        BookItem bookItem = queryBookById(bookId);
        if (bookItem == null) {
            String ebkPath = PATH.getPaintPath(bookId, String.valueOf(paintId));
            if (!ebkPath.equals(oldPath))
                FILE.rename(oldPath, ebkPath);
            openOrCreateBook(bookId, paintId, pageId, null, bookSrc, false, null);
        }
    }

    /**
     * Recomputes both pinyin forms from the name, using an empty string when there is none, and
     * stamps the read and update times before saving. The book is moved to the front only when the
     * shelf is sorted by time.
     */
    public static final void updateBookInfo(BookItem bookItem) {
        if (bookItem != null) {
            String name = TextUtils.isEmpty(bookItem.mName) ? "" : bookItem.mName;
            bookItem.mPinYin = core.getPinYinStr(name);
            bookItem.mPinYinAll = SearchLocalBookUtil.getPinYin(name);
            bookItem.mReadTime = System.currentTimeMillis();
            bookItem.mLastUpdateDate = System.currentTimeMillis();
            DBAdapter.getInstance().updateBook(bookItem);
            if (BookSHUtil.isTimeSort())
                DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
        }
    }

    /**
     * Returns true only for files whose layout-core properties mark them as comics. Such a file is
     * moved to its paint path unless a file already exists there, and then it is opened at page 1
     * with request code 0, which means a plain start.
     */
    public static final boolean openIfCartoonFile(String path) {
        boolean flag = false;
        Book_Property info = LayoutCore.getFileBookProperty(path);
        if (info != null && info.isZYCartoon()) {
            flag = true;
            int bookId = info.getBookId();
            int paintId = info.getCartoonPaintId();
            String cloudPath = PATH.getPaintPath(String.valueOf(bookId), String.valueOf(paintId));
            if (!FILE.isExist(cloudPath))
                FILE.rename(path, cloudPath);
            openCartoonForResult(info.getBookId(), paintId, 1, 0);
        }
        return flag;
    }

    /**
     * fileName is appended directly after the "Share_Cartoon_Pic" text inside the cache directory.
     */
    public static final String getShareCachePath(String fileName) {
        return PATH.getCacheDir() + "Share_Cartoon_Pic" + fileName;
    }

    public static final void openSelectionsFragment(String id, String name, int resId) {
        // Calls made within 1500 ms of the last click are ignored. The bundle (id, request type
        // 28, totalCount -1) goes to PageRouter, which opens the SelectionsFragment page on the
        // current activity.
        if (!Util.inQuickClick(1500)) {
            @SuppressWarnings("rawtypes")
            SelectionsFragment f = new SelectionsFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("id", id);
            mBundle.putInt("reqType", 28);
            mBundle.putInt("totalCount", -1);
            f.setArguments(mBundle);

            Activity currentActivity = APP.getCurrActivity();
            String builtUrl = PageRouter.buildPageUrl("SelectionsFragment");
            PageRouter.openUrlInternal(true, currentActivity, builtUrl, mBundle,  -1, true);
        }
    }

    /**
     * Takes the cartoon id as a String extra, whereas startCartoonActivity converts an int.
     */
    public static final void openChapters(String cartoonId, int readingChapterId, String bookName) {
        Intent intent = new Intent(APP.getAppContext(), ActivityCartoonChapters.class);
        intent.putExtra("cartoonId", cartoonId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("readingChapterId", readingChapterId);
        APP.startActivity(intent);
    }

    public static final boolean isTypeTwo(int type) {
        return 2 == type;
    }

    /**
     * Returns "" for a missing file. Otherwise it reads the whole file in 4 KB chunks and decodes
     * it as UTF-8, and both streams are closed in finally even when reading fails.
     */
    public final static String readFileToString(String path) throws IOException {
        ByteArrayOutputStream bs = null;
        BufferedInputStream bis = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return "";
            }

            bs = new ByteArrayOutputStream();
            bis = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[4 * 1024];
            int ch = 0;
            while ((ch = bis.read(buffer, 0, buffer.length)) > 0) {
                bs.write(buffer, 0, ch);
            }
            return new String(bs.toByteArray(), "UTF-8");
        } finally {
            FILE.close(bis);
            FILE.close(bs);
        }
    }

    /**
     * 解析书籍信息及章节列表
     * @param json
     * @throws JSONException
     */
    public final static CartoonBook parseCartoonInfo(String json) throws JSONException {
        // The attr object and its bookId, bookName, totalcp, author, cs and version keys are
        // required, and a missing one throws JSONException. chapters, freecp and timestamp are
        // optional: a missing list gives no chapters or no free chapters, and a missing timestamp
        // gives 0.
        JSONObject jsonRoot = new JSONObject(json);
        JSONObject  jsonAttr = jsonRoot.getJSONObject(ATTR_KEY);
        JSONArray jsonChaps = jsonRoot.optJSONArray(CHAPTERS_KEY);
        JSONArray jsonFreeChapIds = jsonRoot.optJSONArray(FREE_PAGES_KEY);

        String bookId = jsonAttr.getString(BOOK_ID_JSON);
        String bookName = jsonAttr.getString(BOOK_NAME_JSON);
        int totalCount = jsonAttr.getInt(TOTAL_PAGES_KEY);
        String author = jsonAttr.getString(AUTHOR_KEY);
        String cs = jsonAttr.getString(CS_KEY);
        int version = jsonAttr.getInt(VERSION_KEY);
        long timestamp = jsonAttr.optLong(TIMESTAMP_KEY);

        CartoonBook cartoonInfo = new CartoonBook();
        cartoonInfo.version = version;
        cartoonInfo.bookId = bookId;
        cartoonInfo.author = author;
        cartoonInfo.bookName = bookName;
        cartoonInfo.totalChapters = totalCount;
        cartoonInfo.cs = cs;
        cartoonInfo.timestamp = timestamp;

        // Free ids are collected first so each chapter can be flagged by lookup. For example,
        // freecp [1,2] marks chapters 1 and 2 free and all others not free.
        int freeChapCount = jsonFreeChapIds == null ? 0 : jsonFreeChapIds.length();
        ArrayList<Integer> freeChapIds = new ArrayList<Integer>(freeChapCount);
        for (int i = 0; i < freeChapCount; i++) {
            freeChapIds.add(jsonFreeChapIds.getInt(i));
        }

        int chapCount = jsonChaps == null ? 0 : jsonChaps.length();
        for (int i = 0; i < chapCount; i++) {
            JSONObject chap = jsonChaps.getJSONObject(i);
            int chapId = chap.getInt(ID_KEY);
            String chapName = chap.getString(CHAPTER_NAME_KEY);
            // Chapter size is optional and defaults to 0.
            int chapSize = chap.optInt(SIZE_JSON);
            CartoonChapter cartoonChap = new CartoonChapter(bookId, chapId, chapName, chapSize);
            cartoonChap.free = freeChapIds.contains(chapId);
            cartoonInfo.addChapter(cartoonChap);
        }
        return cartoonInfo;
    }

    public static final int getPaintCount(String cartoonId) {
        // A missing file reads as "", and the JSON parse then fails. A missing, unreadable or
        // malformed file therefore makes this method return 0.
        String path = PATH.getPaintListPath(cartoonId);
        try {
            CartoonBook cartoonInfo = CartoonUtils.parseCartoonInfo(CartoonUtils.readFileToString(path));
            return cartoonInfo.getChapterCount();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据chapterId从小到大排序
     * @param list
     */
    public static final void sortChapters(ArrayList<PaintTask> list) {
        // Lists shorter than two are left alone. Collections.sort is stable, so tasks with equal
        // paintId keep their original order.
        if (list != null && list.size() >= 2) {
            Collections.sort(list, new ChapterComparator());
        }
    }

    //for JSON parse section
    public static final String ATTR_KEY = "attr";
    public static final String BOOK_ID_JSON = "bookId";
    public static final String BOOK_NAME_JSON = "bookName";
    public static final String TOTAL_PAGES_KEY = "totalcp";
    public static final String AUTHOR_KEY = "author";
    public static final String CS_KEY = "cs";
    public static final String VERSION_KEY = "version";
    public static final String FREE_PAGES_KEY = "freecp";
    public static final String CHAPTERS_KEY = "chapters";
    public static final String ID_KEY = "id";
    public static final String CHAPTER_NAME_KEY = "chapterName";
    public static final String SIZE_JSON = "size";
    public static final String TIMESTAMP_KEY = "timestamp";

    /**
     * Same key names that parseChapterHeader reads as literals from the header JSON.
     */
    public static final String BOOK_ID_FIELD = "bookID";
    public static final String BOOK_NAME_FIELD = "bookName";
    public static final String CHAP_ID_KEY = "chapID";

}
