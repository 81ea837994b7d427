package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.app.APP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native layout engine behind the JNI front. It lays out plain text books only:
 * it reads a TXT file, finds its chapters, breaks the text into pages for the configured font,
 * margins and view size, draws the current page into a bitmap shown on the page view, turns
 * pages and chapters, keeps positions ("chapter:offset" strings) and searches the text. A long
 * press selects text, and highlight marks are kept on offsets and handed to the draw callback.
 * A serial book (.ebk3) is kept as plain text too: its header and the chapters appended to it.
 * Other formats, TTS marks and page effects are not rebuilt: those calls answer "nothing there".
 */
public class core {
    /** Message ids the reader's handler receives from the engine. */
    public static final int MSG_PAGE_TURN_BEGIN = 90001;
    public static final int MSG_PAGE_TURN_END = 90002;
    public static final int MSG_BOOK_HEAD = 90003;
    public static final int MSG_OPEN_BOOK_DONE = 90004;
    public static final int MSG_BOOK_TAIL = 90005;
    public static final int MSG_OPEN_BOOK_FAIL = 90006;
    /** Asks the reader for a missing chapter of a serial book: arg1 the book id, arg2 the chapter index. */
    public static final int MSG_NEED_CHAP = 90009;
    /** Asks the reader for its menu (a tap in the middle of the page). */
    public static final int MSG_MENU = 90049;

    private static final Pattern CHAPTER_TITLE = Pattern.compile(
            "^[ \\t\\u3000]*((第[0-9零一二三四五六七八九十百千万两]+[章节回卷集部篇])|(chapter\\s*\\d+)|(序章|楔子|引子|尾声|后记))[^\\n]{0,30}$",
            Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    private final JNIGLRender mRender;
    private JNIEventCallback mEventCallback;
    private ICoreDrawCallback mDrawCallback;
    private JNISearchCallback mSearchCallback;
    private JNIChapterPatchLoadCallback mPatchCallback;

    private String mPath;
    private String mText;
    private final List<ChapterItem> mChapters = new ArrayList<>();
    private final List<Integer> mChapterStarts = new ArrayList<>();
    /** Start offset of each page in the whole text. */
    private final List<Integer> mPageStarts = new ArrayList<>();
    private int mPageIndex;
    private boolean mOpened;
    private final ZLError mOpenError = new ZLError();
    private volatile boolean mSearchStop;
    /** A serial book's id, the chapter asked for with MSG_NEED_CHAP (-1 for none), the net's chapter count and its catalog's. */
    private int mBookId, mWaitChap = -1, mNetMaxChap, mCatalogChaps;
    /** The position in the chapter asked for that onGotoPosition goes to once it is there (null: the chapter's start). */
    private String mWaitPosition;
    /** The names the book's catalog gives its chapters, by index. */
    private final java.util.Map<Integer, String> mCatalogNames = new java.util.HashMap<>();

    private int mFontSize = 42;
    private int mFontColor = 0xFF333333;
    private int mBgColor = 0xFFF6F1E7;
    private int mPaddingLeft = 40, mPaddingTop = 60, mPaddingRight = 40, mPaddingBottom = 60;
    private float mLineSpacePer = 0.5f;
    private float mSectSpacePer = 0.5f;
    private int mWidth, mHeight;

    public core(JNIGLRender render) {
        mRender = render;
    }

    // ---- static calls ----

    /** Makes a position; a temporary position has a trailing "t". */
    public static String createPosition(int chapIndex, int offset, boolean isTemp) {
        return chapIndex + ":" + offset + (isTemp ? "t" : "");
    }

    public static int getPositionChapIndex(String position) {
        int[] p = parsePosition(position);
        return p == null ? 0 : p[0];
    }

    public static int comparePosition(String a, String b) {
        int[] pa = parsePosition(a), pb = parsePosition(b);
        if (pa == null || pb == null) {
            return pa == pb ? 0 : (pa == null ? -1 : 1);
        }
        return pa[0] != pb[0] ? Integer.compare(pa[0], pb[0]) : Integer.compare(pa[1], pb[1]);
    }

    static int[] parsePosition(String position) {
        if (position == null) {
            return null;
        }
        Matcher m = Pattern.compile("^(\\d+):(\\d+)t?$").matcher(position.trim());
        return m.matches() ? new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))} : null;
    }

    /** No conversion table is at hand: the text comes back as it is. */
    public static String convertStrFanJian(String text, int mode) {
        return text;
    }

    /** No phonetic table is at hand: the text, lower-cased, sorts in its place. */
    public static String getPinYinStr(String text) {
        return text == null ? null : text.toLowerCase();
    }

    /** Plain text books hold no cover. */
    public static boolean extractCover(String bookPath, String coverPath) {
        return false;
    }

    /**
     * Appends a chapter file (chap/&lt;bid&gt;_&lt;i&gt;.zyc) of the serial book's id to the book under the
     * marker of its index i (see readSerial); a chapter already there is kept. Error code 1: no serial
     * book, 2: no chapter file of the book, 3: the book is not written.
     */
    public static boolean appendChapFile(String bookPath, String chapPath, int bookId, ZLError error) {
        String file = isSerial(bookPath) ? readText(bookPath) : null;
        BookInfo info = serialInfo(file);
        Matcher name = CHAP_FILE.matcher(chapPath == null ? "" : chapPath);
        String text = name.find() ? readText(chapPath) : null;
        int code = info == null ? 1 : text == null || Integer.parseInt(name.group(1)) != info.mBookID ? 2 : 0;
        if (code == 0 && !serialChapters(file).containsKey(Integer.parseInt(name.group(2)))) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(bookPath, true)) {
                out.write(((file.endsWith("\n") ? "" : "\n") + "[chapter " + name.group(2) + "]\n" + text
                        + (text.endsWith("\n") ? "" : "\n")).getBytes("UTF-8"));
            } catch (Exception e) {
                code = 3;
            }
        }
        if (error != null) {
            error.code = code;
        }
        return code == 0;
    }

    public static boolean appendEpubFile(String bookPath, String chapPath) {
        return false;
    }

    public static boolean checkEbk3ChapCRC(String path) {
        return new File(path).isFile();
    }

    public static int getSerialEpubPubResVersion(String path) {
        return 0;
    }

    public static boolean hasChap(String path, int index) {
        String file = isSerial(path) ? readText(path) : null;
        return serialInfo(file) != null && serialChapters(file).containsKey(index);
    }

    public static void setDictPath(String path) {
    }

    /** Server time for checking chapter licences; 0 is accepted. */
    public static int setMemTime(String time) {
        return 0;
    }

    /** Phone time for checking chapter licences; 0 is accepted. */
    public static int setPhoneCurtTime(long time) {
        return 0;
    }

    public static void setMinMoveDistance(int distance) {
    }

    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** A TXT file's title is its name, a serial book's header names it (type 10); other formats are not read. */
    public static BookInfo getFileBookInfo(String path) {
        if (isSerial(path)) {
            return serialInfo(readText(path));
        }
        if (path == null || !path.toLowerCase().endsWith(".txt") || !new File(path).isFile()) {
            return null;
        }
        BookInfo info = new BookInfo();
        String name = new File(path).getName();
        info.mTitle = name.substring(0, name.length() - 4);
        info.mAuthor = "";
        info.mBookType = 1;
        return info;
    }

    // ---- serial books (.ebk3), kept as plain text ----
    //
    // The book file starts with the header the backend serves (/api/header/download?bid=, saved as
    // the book file), one "key=value" a line: "id=<book id>", "title=<title>", "author=<author>",
    // "chapters=<chapter count>". Each chapter file appended (chap/<bid>_<i>.zyc, plain text whose
    // first line is the chapter's name) follows under its marker line "[chapter <i>]", i from 0.

    private static final Pattern SERIAL_MARK = Pattern.compile("^\\[chapter (\\d{1,9})\\]$", Pattern.MULTILINE);
    private static final Pattern CHAP_FILE = Pattern.compile("(\\d{1,9})_(\\d{1,9})\\.zyc$");

    private static boolean isSerial(String path) {
        return path != null && path.toLowerCase().endsWith(".ebk3");
    }

    /** A file's text with "\n" line ends; null when it cannot be read. */
    private static String readText(String path) {
        try {
            return decode(readAll(path)).replace("\r\n", "\n").replace('\r', '\n');
        } catch (Exception e) {
            return null;
        }
    }

    /** A header line's value (the header ends at the first chapter); null when there is none. */
    private static String headerValue(String file, String key) {
        Matcher mark = SERIAL_MARK.matcher(file);
        String header = mark.find() ? file.substring(0, mark.start()) : file;
        Matcher m = Pattern.compile("^" + key + "=(.*)$", Pattern.MULTILINE).matcher(header);
        return m.find() ? m.group(1).trim() : null;
    }

    /** The header's book: type 10 with the header's id; null for a file without an id. */
    private static BookInfo serialInfo(String file) {
        String id = file == null ? null : headerValue(file, "id");
        if (id == null || !id.matches("\\d{1,9}")) {
            return null;
        }
        BookInfo info = new BookInfo();
        info.mBookID = Integer.parseInt(id);
        info.mTitle = headerValue(file, "title");
        info.mAuthor = headerValue(file, "author") == null ? "" : headerValue(file, "author");
        info.mBookType = 10;
        return info;
    }

    /** The chapters present, by index: each one's text up to the next marker. */
    private static java.util.TreeMap<Integer, String> serialChapters(String file) {
        java.util.TreeMap<Integer, String> chapters = new java.util.TreeMap<>();
        Matcher m = SERIAL_MARK.matcher(file);
        boolean found = m.find();
        while (found) {
            int index = Integer.parseInt(m.group(1)), start = Math.min(file.length(), m.end() + 1);
            found = m.find();
            chapters.put(index, file.substring(start, found ? m.start() : file.length()));
        }
        return chapters;
    }

    /**
     * Reads a serial book: every chapter up to the header's count (or the net's or the catalog's, when higher) is listed,
     * one that is not in the file as a missing chapter with no text, named as the catalog names it; the text is the present chapters'
     * in index order.
     */
    private boolean readSerial(String file) {
        file = file.replace("\r\n", "\n").replace('\r', '\n');
        BookInfo info = serialInfo(file);
        if (info == null) {
            return false;
        }
        java.util.TreeMap<Integer, String> present = serialChapters(file);
        String count = headerValue(file, "chapters");
        int n = Math.max(Math.max(count != null && count.matches("\\d{1,9}") ? Integer.parseInt(count) : 0, Math.max(mNetMaxChap, mCatalogChaps)),
                present.isEmpty() ? 0 : present.lastKey() + 1);
        StringBuilder text = new StringBuilder();
        mChapters.clear();
        mChapterStarts.clear();
        mPageStarts.clear();
        for (int i = 0; i < n; i++) {
            String chap = present.get(i);
            ChapterItem item = new ChapterItem(chap == null ? mCatalogNames.get(i) : chap.trim().split("\n", 2)[0], i);
            item.mMissing = chap == null;
            mChapters.add(item);
            mChapterStarts.add(text.length());
            text.append(chap == null ? "" : chap);
        }
        mBookId = info.mBookID;
        mText = text.toString();
        return true;
    }

    // ---- callbacks ----

    public void setEventCallback(JNIEventCallback callback) {
        mEventCallback = callback;
    }

    public void setCoreDrawCallback(ICoreDrawCallback callback) {
        mDrawCallback = callback;
    }

    public void setSearchCallback(JNISearchCallback callback) {
        mSearchCallback = callback;
    }

    public void setChapterPatchLoadCallback(JNIChapterPatchLoadCallback callback) {
        mPatchCallback = callback;
    }

    public void setGestureArea(int count, int[] left, int[] middle, int[] right) {
    }

    // ---- opening ----

    /** Reads the book; the reader hears MSG_OPEN_BOOK_DONE or MSG_OPEN_BOOK_FAIL. 0 is success. */
    public synchronized int openBook(String path, String password) {
        mOpened = false;
        mOpenError.code = 0;
        mPath = path;
        try {
            mText = decode(readAll(path));
        } catch (Exception e) {
            mText = null;
        }
        if (mText == null || (isSerial(path) && !readSerial(mText))) {
            mOpenError.code = 1;
            APP.sendEmptyMessage(MSG_OPEN_BOOK_FAIL);
            return mOpenError.code;
        }
        mText = mText.replace("\r\n", "\n").replace('\r', '\n');
        if (!isSerial(path)) {
            findChapters(new File(path).getName().replaceFirst("\\.[^.]*$", ""));
        }
        mOpened = true;
        APP.sendEmptyMessage(MSG_OPEN_BOOK_DONE);
        return 0;
    }

    private static byte[] readAll(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String decode(byte[] data) {
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            return new String(data, 3, data.length - 3, Charset.forName("UTF-8"));
        }
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
            return new String(data, 2, data.length - 2, Charset.forName("UTF-16LE"));
        }
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
            return new String(data, 2, data.length - 2, Charset.forName("UTF-16BE"));
        }
        try {
            return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            return new String(data, Charset.forName("GBK"));
        }
    }

    private void findChapters(String title) {
        mChapters.clear();
        mChapterStarts.clear();
        Matcher m = CHAPTER_TITLE.matcher(mText);
        while (m.find()) {
            addChapter(m.group().trim(), m.start());
        }
        if (mChapterStarts.isEmpty() || mChapterStarts.get(0) > 0) {
            // Text before the first title (or a book with no titles) is a chapter of its own.
            mChapters.add(0, new ChapterItem(title, 0));
            mChapterStarts.add(0, 0);
            for (int i = 0; i < mChapters.size(); i++) {
                mChapters.get(i).mId = i;
            }
        }
        mPageStarts.clear();
    }

    private void addChapter(String name, int start) {
        ChapterItem item = new ChapterItem(name, mChapters.size());
        mChapters.add(item);
        mChapterStarts.add(start);
    }

    public boolean isBookOpened() {
        return mOpened;
    }

    public ZLError getOpenError() {
        return mOpenError;
    }

    public ZLError getLastError() {
        return mOpenError;
    }

    public BookInfo getBookInfo() {
        return mPath == null ? null : getFileBookInfo(mPath);
    }

    public void cancelOpen() {
    }

    public synchronized void close() {
        mOpened = false;
        mText = null;
        mChapters.clear();
        mChapterStarts.clear();
        mPageStarts.clear();
    }

    /** Lays the book out and shows the page holding the position (the first page for none). */
    public synchronized boolean openPosition(String position, boolean refresh) {
        if (!mOpened) {
            return false;
        }
        layout();
        mPageIndex = pageOfOffset(offsetOf(position));
        render();
        return true;
    }

    // ---- layout ----

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(mFontSize);
        paint.setColor(mFontColor);
        return paint;
    }

    private void measureView() {
        int w = 0, h = 0;
        if (mRender instanceof View) {
            w = ((View) mRender).getWidth();
            h = ((View) mRender).getHeight();
        }
        if (w <= 0 || h <= 0) {
            DisplayMetrics dm = APP.getAppContext().getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        mWidth = w;
        mHeight = h;
    }

    private int lineHeight(Paint paint) {
        // A paint with no font metrics (a host without fonts) spaces lines by the text size.
        float spacing = paint.getFontSpacing() > 0 ? paint.getFontSpacing() : paint.getTextSize();
        return (int) Math.ceil(spacing * (1 + mLineSpacePer * 0.5f));
    }

    /** Breaks the whole text into pages. */
    private void layout() {
        mPageStarts.clear();
        if (mText == null) {
            return;
        }
        measureView();
        Paint paint = newPaint();
        int textWidth = Math.max(1, mWidth - mPaddingLeft - mPaddingRight);
        int linesPerPage = Math.max(1, (mHeight - mPaddingTop - mPaddingBottom) / lineHeight(paint));
        for (int c = 0; c < mChapterStarts.size(); c++) {
            if (mChapters.get(c).mMissing) {
                continue; // a serial book's missing chapter has no pages
            }
            int start = mChapterStarts.get(c);
            int end = c + 1 < mChapterStarts.size() ? mChapterStarts.get(c + 1) : mText.length();
            int pos = start;
            mPageStarts.add(pos);
            int lines = 0;
            while (pos < end) {
                if (lines == linesPerPage) {
                    mPageStarts.add(pos);
                    lines = 0;
                }
                pos = nextLine(paint, pos, end, textWidth);
                lines++;
            }
        }
    }

    /** Offset after the line that starts at pos. */
    private int nextLine(Paint paint, int pos, int end, int width) {
        int nl = mText.indexOf('\n', pos);
        int paraEnd = nl < 0 || nl >= end ? end : nl;
        if (paraEnd == pos) {
            return pos + 1;
        }
        // Measured on the paragraph's own string: the (text, start, end) form fills a shared scratch buffer
        // whose size a host Paint without text shaping answers in place of the count, so lines ran past the text.
        int n = paint.breakText(mText.substring(pos, paraEnd), true, width, null);
        n = Math.max(1, n);
        int next = pos + n;
        return next == paraEnd && paraEnd < end ? next + 1 : next;
    }

    private void ensureLayout() {
        if (mPageStarts.isEmpty() && mOpened) {
            layout();
        }
    }

    private int chapterOfOffset(int offset) {
        int c = 0;
        for (int i = 0; i < mChapterStarts.size(); i++) {
            if (mChapterStarts.get(i) <= offset) {
                c = i;
            }
        }
        return c;
    }

    private int pageOfOffset(int offset) {
        ensureLayout();
        int p = 0;
        for (int i = 0; i < mPageStarts.size(); i++) {
            if (mPageStarts.get(i) <= offset) {
                p = i;
            }
        }
        return p;
    }

    private int offsetOf(String position) {
        int[] p = parsePosition(position);
        if (p == null || mChapterStarts.isEmpty()) {
            return 0;
        }
        int chap = Math.max(0, Math.min(p[0], mChapterStarts.size() - 1));
        return Math.min(mText.length(), mChapterStarts.get(chap) + p[1]);
    }

    private String positionOf(int offset) {
        int chap = chapterOfOffset(offset);
        return createPosition(chap, offset - mChapterStarts.get(chap), false);
    }

    private int pageStart(int page) {
        return mPageStarts.get(page);
    }

    private int pageEnd(int page) {
        return page + 1 < mPageStarts.size() ? mPageStarts.get(page + 1) : mText.length();
    }

    // ---- drawing ----

    /** Draws the current page and shows it on the page view. */
    private void render() {
        if (!mOpened || mPageStarts.isEmpty()) {
            return;
        }
        final Bitmap page = Bitmap.createBitmap(Math.max(1, mWidth), Math.max(1, mHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(mBgColor);
        Paint paint = newPaint();
        drawMarks(canvas, paint, true);
        int lh = lineHeight(paint);
        int textWidth = Math.max(1, mWidth - mPaddingLeft - mPaddingRight);
        int pos = pageStart(mPageIndex), end = pageEnd(mPageIndex);
        float y = mPaddingTop - paint.ascent();
        while (pos < end) {
            int next = nextLine(paint, pos, end, textWidth);
            String line = mText.substring(pos, next).replace("\n", "");
            canvas.drawText(line, mPaddingLeft, y, paint);
            y += lh;
            pos = next;
        }
        drawMarks(canvas, paint, false);
        if (mDrawCallback != null) {
            mDrawCallback.drawDecorationAfterDrawPage(canvas);
        }
        if (mRender instanceof View) {
            final View view = (View) mRender;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setBackground(new BitmapDrawable(view.getResources(), page));
                }
            });
        }
        if (mRender != null) {
            mRender.requestRender();
        }
    }

    public synchronized void onRefreshPage(boolean relayout) {
        if (relayout) {
            String pos = getPosition();
            layout();
            if (pos != null) {
                mPageIndex = pageOfOffset(offsetOf(pos));
            }
        }
        render();
    }

    public void applyConfigChange() {
        if (mOpened) {
            onRefreshPage(true);
        }
    }

    public synchronized void onRefreshInfobar() {
        render();
    }

    public Bitmap getBgBitmap() {
        return null;
    }

    public Bitmap getFontBitmap() {
        return null;
    }

    // ---- moving ----

    private boolean gotoPage(int page) {
        ensureLayout();
        if (mPageStarts.isEmpty()) {
            return false;
        }
        if (page < 0) {
            APP.sendEmptyMessage(MSG_BOOK_HEAD);
            return false;
        }
        if (page >= mPageStarts.size()) {
            APP.sendEmptyMessage(MSG_BOOK_TAIL);
            return false;
        }
        APP.sendEmptyMessage(MSG_PAGE_TURN_BEGIN);
        mPageIndex = page;
        render();
        APP.sendEmptyMessage(MSG_PAGE_TURN_END);
        return true;
    }

    /** At a chapter's end whose next chapter is missing, that chapter is asked for. */
    public synchronized boolean onNextPage(int x, int y) {
        if (!hasNextPageThisChap() && isMissingChap(getChapIndexCur() + 1)) {
            return onGotoChap(getChapIndexCur() + 1);
        }
        return gotoPage(mPageIndex + 1);
    }

    public synchronized boolean onPrevPage(int x, int y) {
        return gotoPage(mPageIndex - 1);
    }

    public synchronized boolean onGotoPage(int page) {
        return gotoPage(page);
    }

    /** A missing chapter is asked for (MSG_NEED_CHAP); notifyDownLoadChapFinish goes on into it, to its start. */
    public synchronized boolean onGotoChap(int chapIndex) {
        if (chapIndex < 0 || chapIndex >= mChapterStarts.size()) {
            return false;
        }
        if (isMissingChap(chapIndex)) {
            mWaitChap = chapIndex;
            mWaitPosition = null;
            APP.sendMessage(MSG_NEED_CHAP, mBookId, chapIndex);
            return false;
        }
        return gotoPage(pageOfOffset(mChapterStarts.get(chapIndex)));
    }

    public synchronized boolean onNextChap() {
        return onGotoChap(getChapIndexCur() + 1);
    }

    public synchronized boolean onPrevChap() {
        return onGotoChap(getChapIndexCur() - 1);
    }

    public synchronized boolean hasNextChap() {
        return getChapIndexCur() + 1 < mChapterStarts.size();
    }

    public synchronized boolean hasPrevChap() {
        return getChapIndexCur() > 0;
    }

    public synchronized boolean hasNextPageThisChap() {
        ensureLayout();
        return mPageIndex + 1 < mPageStarts.size() && chapterOfOffset(pageStart(mPageIndex + 1)) == getChapIndexCur();
    }

    public synchronized boolean hasPrevPageThisChap() {
        ensureLayout();
        return mPageIndex > 0 && chapterOfOffset(pageStart(mPageIndex - 1)) == getChapIndexCur();
    }

    public synchronized boolean onGotoPercent(float percent) {
        if (mText == null) {
            return false;
        }
        return gotoPage(pageOfOffset((int) (Math.max(0f, Math.min(1f, percent)) * mText.length())));
    }

    /**
     * A position in a missing chapter asks for the chapter as onGotoChap does; notifyDownLoadChapFinish goes to the position once it is there.
     * A position in a chapter past the list is no place in the book: nothing moves.
     */
    public synchronized boolean onGotoPosition(String position) {
        if (!mOpened) {
            return false;
        }
        int[] p = parsePosition(position);
        if (p != null && p[0] >= mChapterStarts.size()) {
            return false;
        }
        if (p != null && isMissingChap(p[0])) {
            onGotoChap(p[0]);
            mWaitPosition = position;
            return false;
        }
        return gotoPage(pageOfOffset(offsetOf(position)));
    }

    // ---- where we are ----

    public synchronized String getPosition() {
        ensureLayout();
        return mPageStarts.isEmpty() ? null : positionOf(pageStart(mPageIndex));
    }

    public synchronized float getPositionPercent() {
        ensureLayout();
        if (mPageStarts.isEmpty() || mText.length() == 0) {
            return 0f;
        }
        return mPageIndex == mPageStarts.size() - 1 ? 1f : pageStart(mPageIndex) / (float) mText.length();
    }

    public int getPageIndexCur() {
        return mPageIndex;
    }

    public synchronized int getBookPageCount() {
        ensureLayout();
        return mPageStarts.size();
    }

    public boolean isDividePageFinished() {
        return mOpened;
    }

    /** A position in a chapter past the list is on no page. */
    public synchronized boolean isPositionInCurPage(String position) {
        ensureLayout();
        int[] p = parsePosition(position);
        if (mPageStarts.isEmpty() || p == null || p[0] >= mChapterStarts.size()) {
            return false;
        }
        int off = offsetOf(position);
        return off >= pageStart(mPageIndex) && off < pageEnd(mPageIndex);
    }

    public boolean isTempChapterCur() {
        return false;
    }

    public boolean isTempChapterPosition(String position) {
        return position != null && position.endsWith("t");
    }

    /** Asked on other threads too (a chapter ad's answer): it waits while the pages are laid out anew and the page set again. */
    public synchronized int getChapIndexCur() {
        ensureLayout();
        return mPageStarts.isEmpty() ? 0 : chapterOfOffset(pageStart(mPageIndex));
    }

    public synchronized String getChapterNameCur() {
        return mChapters.isEmpty() ? null : mChapters.get(getChapIndexCur()).mName;
    }

    public synchronized String getChapterNameByPercent(float percent) {
        if (mText == null || mChapters.isEmpty()) {
            return null;
        }
        return mChapters.get(chapterOfOffset((int) (Math.max(0f, Math.min(1f, percent)) * mText.length()))).mName;
    }

    public synchronized String getChapterNameByPageIndex(int page) {
        ensureLayout();
        if (page < 0 || page >= mPageStarts.size()) {
            return null;
        }
        return mChapters.get(chapterOfOffset(pageStart(page))).mName;
    }

    /** A position in a missing chapter (which has no text to find it by) is named by its own chapter; one in a chapter past the list has no name. */
    public synchronized String getChapterNameByPosition(String position) {
        int[] p = parsePosition(position);
        return mChapters.isEmpty() || p != null && p[0] >= mChapters.size() ? null : mChapters.get(p != null && isMissingChap(p[0]) ? p[0] : chapterOfOffset(offsetOf(position))).mName;
    }

    public synchronized int getCatalogCount() {
        return mChapters.size();
    }

    public synchronized Object getCatalogItemByPositon(int index) {
        return index >= 0 && index < mChapters.size() ? mChapters.get(index) : null;
    }

    public synchronized Object getCatalogItemCur() {
        return mChapters.isEmpty() ? null : mChapters.get(getChapIndexCur());
    }

    public int getChapterCatalogIndex(int chapIndex) {
        return chapIndex;
    }

    public synchronized boolean hasCatalogChapter(int chapIndex) {
        return chapIndex >= 0 && chapIndex < mChapters.size();
    }

    public synchronized boolean isMissingChap(int chapIndex) {
        return chapIndex >= 0 && chapIndex < mChapters.size() && mChapters.get(chapIndex).mMissing;
    }

    public int getPageMinChapterIndex() {
        return getChapIndexCur();
    }

    public synchronized int getPageMaxChapterIndex() {
        ensureLayout();
        return mPageStarts.isEmpty() ? 0 : chapterOfOffset(Math.max(pageStart(mPageIndex), pageEnd(mPageIndex) - 1));
    }

    private float percentInChapter(int offset) {
        int chap = chapterOfOffset(offset);
        int start = mChapterStarts.get(chap);
        int end = chap + 1 < mChapterStarts.size() ? mChapterStarts.get(chap + 1) : mText.length();
        return end <= start ? 1f : (offset - start) / (float) (end - start);
    }

    public synchronized float getPageMinPercentInChapter() {
        ensureLayout();
        return mPageStarts.isEmpty() ? 0f : percentInChapter(pageStart(mPageIndex));
    }

    public synchronized float getPageMaxPercentInChapter() {
        ensureLayout();
        if (mPageStarts.isEmpty()) {
            return 0f;
        }
        int end = pageEnd(mPageIndex);
        return end >= mText.length() ? 1f : percentInChapter(end);
    }

    public String getPageMinPosition() {
        return getPosition();
    }

    public synchronized String getPageMaxPosition() {
        ensureLayout();
        return mPageStarts.isEmpty() ? null : positionOf(Math.max(0, pageEnd(mPageIndex) - 1));
    }

    /** Text of the current page. */
    public synchronized String getPageContent() {
        ensureLayout();
        return mPageStarts.isEmpty() ? null : mText.substring(pageStart(mPageIndex), pageEnd(mPageIndex));
    }

    /** Text from the start of the current page on (a bookmark's summary). */
    public String getPositionContent() {
        return getPageContent();
    }

    /** Directions of getTTSContent, in the order of the reader's load direction. */
    public static final int TTS_PRE = 0;
    public static final int TTS_NEXT = 1;
    public static final int TTS_NEXT_HERE = 2;

    /**
     * Up to count sentences to read aloud: those before the position (TTS_PRE), those after it
     * (TTS_NEXT), or from the sentence holding it on (TTS_NEXT_HERE).
     */
    public synchronized JNIPositionContent[] getTTSContent(String position, int direction, int count) {
        if (mText == null || mText.length() == 0) {
            return null;
        }
        int off = Math.min(offsetOf(position), mText.length());
        List<int[]> sentences = new ArrayList<>();
        if (direction == TTS_PRE) {
            int end = off;
            while (end > 0 && sentences.size() < count) {
                int s = sentenceStart(end - 1);
                sentences.add(0, new int[]{s, end});
                end = s;
            }
        } else {
            int s = direction == TTS_NEXT_HERE ? sentenceStart(off) : off;
            while (s < mText.length() && sentences.size() < count) {
                int e = sentenceEnd(s);
                sentences.add(new int[]{s, e});
                s = e;
            }
        }
        JNIPositionContent[] result = new JNIPositionContent[sentences.size()];
        for (int i = 0; i < result.length; i++) {
            int[] r = sentences.get(i);
            result[i] = new JNIPositionContent(mText.substring(r[0], r[1]).trim(), positionOf(r[0]), positionOf(r[1]));
        }
        return result;
    }

    private static boolean isSentenceEnd(char c) {
        return "\u3002\uff01\uff1f.!?\n".indexOf(c) >= 0;
    }

    private int sentenceStart(int off) {
        int i = off;
        while (i > 0 && !isSentenceEnd(mText.charAt(i - 1))) {
            i--;
        }
        return i;
    }

    private int sentenceEnd(int off) {
        int i = off;
        while (i < mText.length() && !isSentenceEnd(mText.charAt(i))) {
            i++;
        }
        return Math.min(mText.length(), i + 1);
    }

    public synchronized int getPageTailCharIndexInPosition(String start, String end) {
        return Math.max(0, offsetOf(end) - offsetOf(start));
    }

    /** Up to len characters from the start (or the end) of a chapter. */
    public synchronized String readStringFromTxt(int chapIndex, int len, boolean fromStart) {
        if (chapIndex < 0 || chapIndex >= mChapterStarts.size()) {
            return null;
        }
        int start = mChapterStarts.get(chapIndex);
        int end = chapIndex + 1 < mChapterStarts.size() ? mChapterStarts.get(chapIndex + 1) : mText.length();
        return fromStart ? mText.substring(start, Math.min(end, start + len)) : mText.substring(Math.max(start, end - len), end);
    }

    // ---- search ----

    /**
     * Finds the keywords from a position (mode 2 or 0: forward, 1: backward) and tells the
     * search callback what was found.
     */
    public synchronized void searchText(String keywords, String position, int mode) {
        JNISearchCallback cb = mSearchCallback;
        if (cb == null) {
            return;
        }
        mSearchStop = false;
        cb.onSearchStart();
        boolean found = false;
        if (mText != null && keywords != null && keywords.length() > 0) {
            int from = offsetOf(position);
            boolean forward = mode != 1;
            int idx = forward ? mText.indexOf(keywords, from) : mText.lastIndexOf(keywords, Math.max(0, from - 1));
            int count = 0;
            while (idx >= 0 && !mSearchStop && count < 100) {
                found = true;
                int s = Math.max(0, idx - 10), e = Math.min(mText.length(), idx + keywords.length() + 20);
                cb.onFind(positionOf(idx), positionOf(idx + keywords.length()), mText.substring(s, e).replace('\n', ' '));
                count++;
                idx = forward ? mText.indexOf(keywords, idx + keywords.length()) : (idx == 0 ? -1 : mText.lastIndexOf(keywords, idx - 1));
            }
        }
        cb.onSearchEnd(found);
    }

    public void exitSearch() {
        mSearchStop = true;
    }

    // ---- config ----

    public void setConfigFontSize(int size) {
        if (size > 0) {
            mFontSize = size;
        }
    }

    public void setConfigDefFontSize(int size) {
        setConfigFontSize(size);
    }

    public void setConfigFontColor(int color) {
        mFontColor = color;
    }

    /** A colour background; a background image is not drawn. */
    public void setConfigBg(int color, String imagePath, boolean useImage) {
        mBgColor = color | 0xFF000000;
    }

    public void setConfigPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public void setConfigMargin(int left, int top, int right, int bottom) {
    }

    public void setConfigLineSpacePer(float per) {
        mLineSpacePer = per;
    }

    public void setConfigLineSpaceInnerPer(float per) {
    }

    public void setConfigSectSpacePer(float per) {
        mSectSpacePer = per;
    }

    public void setConfigSectSpaceInnerPer(float per) {
    }

    public void setConfigFontFamily(String family) {
    }

    public void setConfigFontEnFamily(String family) {
    }

    public void setConfigEnableFlag(int flag) {
    }

    public void setConfigEffectMode(int mode) {
    }

    public void setConfigIsVerticalLayout(boolean vertical) {
    }

    public void setConfigLanguage(int language) {
    }

    public void setConfigScrollMode(int mode) {
    }

    public void setConfigScrollSpeed(int speed) {
        mScrollSpeed = speed;
    }

    public void setConfigInfobarH(int height) {
    }

    public void setConfigInfobarH(int top, int bottom) {
    }

    public void setConfigInfobarFontSize(float size) {
    }

    public void setConfigActiveImageBorder(float border) {
    }

    public void setIsMainTextUseSystemFont(boolean useSystemFont) {
    }

    public void setInformationIdeaRectParam(RectF rect) {
    }

    /** A serial book's chapter count on the net: the end of its last present chapter asks for the next (see readSerial). */
    public synchronized void setNetMaxChapterIndex(int index) {
        mNetMaxChap = index;
        rereadSerial();
    }

    public void setCatalogStatus(boolean finished) {
    }

    public void setCatalogUpdated() {
    }

    public synchronized void clearCatalogList() {
        mCatalogChaps = 0;
        mCatalogNames.clear();
    }

    /** A chapter of the book's catalog (its chapter list from the server) is one of the book's, missing till it is appended, and under the catalog's name. */
    public synchronized void addCatalogItem(String name, int chapIndex, int editVersion, boolean deleted) {
        mCatalogChaps = Math.max(mCatalogChaps, chapIndex + 1);
        mCatalogNames.put(chapIndex, name);
        rereadSerial();
    }

    public void addCatalogData(int chapIndex, int level, String[] files) {
    }

    public int getLanguageMode() {
        return 0;
    }

    public String[] getUnSupportFonts() {
        return new String[0];
    }

    public boolean isTwoPage() {
        return false;
    }

    public boolean isHtmlFeePageCur() {
        return false;
    }

    /** HTML pages are not laid out here, so no text is found above the given height. */
    public String extractHtmlContentAbove(com.torbedor.iReader.JNI.ui.JNIHtmlItem item, float height) {
        return "";
    }

    public boolean isCurtPageSupportWriteIdea() {
        return mOpened;
    }

    public void reloadTurnEffect() {
    }

    public void reloadChapterPatchItem(boolean refresh) {
    }

    public void insertCover(int index, String path) {
    }

    public void insertEpubDownload(String path, String url) {
    }

    /** Appends a chapter to the open serial book and reads the book again, keeping the page shown. */
    public synchronized boolean appendChap(String chapPath, ZLError error) {
        boolean appended = appendChapFile(mPath, chapPath, 0, error);
        if (appended) {
            rereadSerial();
        }
        return appended;
    }

    /** An opened serial book is read again from its file; the page stays at its position. */
    private synchronized void rereadSerial() {
        String file = mOpened && isSerial(mPath) ? readText(mPath) : null;
        if (file != null) {
            String position = getPosition();
            readSerial(file);
            mPageIndex = pageOfOffset(offsetOf(position));
        }
    }

    public boolean appendEpub(String chapPath) {
        return appendEpubFile(mPath, chapPath);
    }

    public void setConfigLowMemory(boolean lowMemory) {
    }

    public void setConfigMiddleRidge(int width) {
    }

    public void insertRecomend(String path, int chapIndex, int type) {
    }

    /** The reader's answer to MSG_NEED_CHAP: once the chapter asked for is there, reading goes on into it, at the position asked for (if any). */
    public synchronized void notifyDownLoadChapFinish(boolean success) {
        int chapIndex = mWaitChap;
        String position = mWaitPosition;
        mWaitChap = -1;
        mWaitPosition = null;
        if (success && chapIndex >= 0 && !isMissingChap(chapIndex)) {
            if (position != null) {
                onGotoPosition(position);
            } else {
                onGotoChap(chapIndex);
            }
        }
    }

    /** Resources inside the book (images, styles); a plain text book holds none. */
    public InputStream createResStream(String path) throws java.io.IOException {
        throw new java.io.FileNotFoundException(path);
    }

    public JNIGalleryImageInfo getCurGalleryInfo(int index) {
        return null;
    }

    public int convertEBK3ChapIndexToSerialEpub(int chapIndex) {
        return chapIndex;
    }

    public String convertEBK3PosToSerialEpub(String position) {
        return position;
    }

    // ---- touch, keys, auto scroll ----

    public boolean onKey(int code, int action) {
        return false;
    }

    public boolean onTouchEventBeforeGST(int action, int x, int y, int pointer, int time) {
        return false;
    }

    public boolean onTouchEventAfterGST(int action, int x, int y, int pointer, int time) {
        return false;
    }

    /** A tap on the left third turns back, on the right third forward, in the middle asks for the menu. */
    public boolean onSingleTap(int x, int y) {
        if (!mOpened || mWidth <= 0) {
            return false;
        }
        if (x < mWidth / 3) {
            onPrevPage(x, y);
        } else if (x > mWidth * 2 / 3) {
            onNextPage(x, y);
        } else {
            APP.sendEmptyMessage(MSG_MENU);
        }
        return true;
    }

    public boolean onScroll(int x1, int y1, int x2, int y2, float dx, float dy) {
        return false;
    }

    /** A sideways fling turns the page: to the left forward, to the right back. */
    public boolean onFliping(int x1, int y1, int x2, int y2, float vx, float vy) {
        if (!mOpened || Math.abs(vx) <= Math.abs(vy)) {
            return false;
        }
        return vx < 0 ? onNextPage(x2, y2) : onPrevPage(x2, y2);
    }

    /** Auto scroll turns a page every speed * 300 ms (1 fastest, 100 slowest) on the main looper. */
    private int mScrollSpeed = 26;
    private boolean mAutoScrolling, mScrollSuspended;
    private final android.os.Handler mScrollHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private final Runnable mScrollTurn = new Runnable() {
        @Override
        public void run() {
            if (onNextPage(0, 0)) {
                scheduleAutoScroll();
            } else {
                onStopAutoScroll(); // the book's end
            }
        }
    };

    private void scheduleAutoScroll() {
        mScrollHandler.removeCallbacks(mScrollTurn);
        if (mAutoScrolling && !mScrollSuspended) {
            mScrollHandler.postDelayed(mScrollTurn, mScrollSpeed * 300L);
        }
    }

    /** Starts turning pages; the reader hears 90017 (keep the screen on), and 90018 when it stops. */
    public void onTryStartAutoScroll() {
        if (mOpened && !mAutoScrolling) {
            mAutoScrolling = true;
            mScrollSuspended = false;
            APP.sendEmptyMessage(90017);
            scheduleAutoScroll();
        }
    }

    public void onStopAutoScroll() {
        mScrollHandler.removeCallbacks(mScrollTurn);
        if (mAutoScrolling) {
            mAutoScrolling = false;
            APP.sendEmptyMessage(90018);
        }
    }

    public void onSuspendAutoScroll() {
        mScrollSuspended = true;
        scheduleAutoScroll();
    }

    public void onResumeAutoScroll() {
        mScrollSuspended = false;
        scheduleAutoScroll();
    }

    // ---- selection and highlights: the engine keeps the marks, the Java side draws them ----

    /** Selected text, as offsets in the whole text (end exclusive); -1 for none. */
    private int mSelStart = -1, mSelEnd = -1;
    private final PointF mPressPoint = new PointF();
    /** Marks laid on the text: {id, type, start, end}. */
    private final List<long[]> mMarks = new ArrayList<>();

    /** Lines of the current page: {start, end, top}. */
    private List<int[]> pageLines(Paint paint) {
        List<int[]> lines = new ArrayList<>();
        if (mPageStarts.isEmpty()) {
            return lines;
        }
        int lh = lineHeight(paint), textWidth = Math.max(1, mWidth - mPaddingLeft - mPaddingRight);
        int pos = pageStart(mPageIndex), end = pageEnd(mPageIndex), top = mPaddingTop;
        while (pos < end) {
            int next = nextLine(paint, pos, end, textWidth);
            lines.add(new int[]{pos, next, top});
            top += lh;
            pos = next;
        }
        return lines;
    }

    /** Offset of the character under (x, y) on the current page, or -1. */
    private int offsetAt(float x, float y) {
        Paint paint = newPaint();
        List<int[]> lines = pageLines(paint);
        if (lines.isEmpty() || y < mPaddingTop) {
            return -1;
        }
        int[] line = lines.get(Math.min(lines.size() - 1, (int) (y - mPaddingTop) / lineHeight(paint)));
        String text = mText.substring(line[0], line[1]).replace("\n", "");
        int k = 0;
        while (k + 1 < text.length() && paint.measureText(text, 0, k + 1) < x - mPaddingLeft) {
            k++;
        }
        return text.isEmpty() ? -1 : line[0] + k;
    }

    /** Rect of the text between start and end on one line (markRect), and of the whole line. */
    private RectF[] lineRects(Paint paint, int[] line, int start, int end) {
        int s = Math.max(start, line[0]) - line[0], e = Math.min(end, line[1]) - line[0];
        String text = mText.substring(line[0], line[1]);
        float left = mPaddingLeft + paint.measureText(text, 0, s), right = mPaddingLeft + paint.measureText(text, 0, e);
        int bottom = line[2] + lineHeight(paint);
        return new RectF[]{new RectF(left, line[2], right, bottom), new RectF(mPaddingLeft, line[2], mWidth - mPaddingRight, bottom)};
    }

    /** Hands the marks and the selection on this page to the draw callback. */
    private void drawMarks(Canvas canvas, Paint paint, boolean before) {
        if (mDrawCallback == null) {
            return;
        }
        for (int[] line : pageLines(paint)) {
            for (long[] mark : mMarks) {
                if (mark[2] < line[1] && mark[3] > line[0]) {
                    RectF[] r = lineRects(paint, line, (int) mark[2], (int) mark[3]);
                    MarkRenderDrawParam param = new MarkRenderDrawParam();
                    param.markId = mark[0];
                    param.markType = (int) mark[1];
                    param.markRect.set(r[0]);
                    param.lineRect.set(r[1]);
                    param.chapterIndex = chapterOfOffset((int) mark[2]);
                    if (before) {
                        mDrawCallback.drawBeforeRend(canvas, param);
                    } else {
                        mDrawCallback.drawAfterRend(canvas, param);
                    }
                }
            }
            if (!before && mSelStart >= 0 && mSelStart < line[1] && mSelEnd > line[0]) {
                RectF[] r = lineRects(paint, line, mSelStart, mSelEnd);
                mDrawCallback.drawSelectRend(canvas, r[0], r[1], 0);
            }
        }
    }

    /** Selects [start, end) and tells the Java side where the selection's ends are. */
    private boolean select(int start, int end) {
        if (start < 0 || end <= start) {
            return false;
        }
        mSelStart = start;
        mSelEnd = Math.min(end, mText.length());
        Paint paint = newPaint();
        List<int[]> lines = pageLines(paint);
        MarkLineInfo info = new MarkLineInfo();
        for (int[] line : lines) {
            if (mSelStart < line[1] && mSelEnd > line[0]) {
                RectF[] r = lineRects(paint, line, mSelStart, mSelEnd);
                if (info.topLineRect.isEmpty()) {
                    info.topMarkRect.set(r[0]);
                    info.topLineRect.set(r[1]);
                }
                info.bottomMarkRect.set(r[0]);
                info.bottomLineRect.set(r[1]);
            }
        }
        render();
        if (mDrawCallback != null) {
            mDrawCallback.setHighlightTurnPagePoints(info.topMarkRect.left, info.topMarkRect.top,
                    info.bottomMarkRect.right, info.bottomMarkRect.bottom);
            mDrawCallback.setPoints(new PointF(mPressPoint.x, mPressPoint.y), info, 3);
            mDrawCallback.requestRefreshView();
        }
        return true;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) && c < 0x2E80;
    }

    /** The word under the offset (one character for CJK text). */
    private boolean selectWord(int off) {
        if (off < 0) {
            return false;
        }
        int s = off, e = off + 1;
        while (isWordChar(mText.charAt(off)) && s > 0 && isWordChar(mText.charAt(s - 1))) {
            s--;
        }
        while (isWordChar(mText.charAt(off)) && e < mText.length() && isWordChar(mText.charAt(e))) {
            e++;
        }
        return select(s, e);
    }

    /** A long press starts a selection at the word under the finger. */
    public synchronized boolean onLongPress(int x, int y) {
        int off = mOpened ? offsetAt(x, y) : -1;
        if (off < 0 || mText.charAt(off) == '\n') {
            return false;
        }
        mPressPoint.set(x, y);
        if (mDrawCallback != null) {
            mDrawCallback.showHighLightView();
        }
        return selectWord(off);
    }

    public synchronized void exitHighlight() {
        boolean shown = mOpened && mSelStart >= 0;
        mSelStart = mSelEnd = -1;
        if (shown && mDrawCallback != null) {
            mDrawCallback.hideHighLightView();
        }
        render();
    }

    /** Moves the selection's nearer end to the point. */
    public synchronized boolean highlightTo(float x, float y, boolean rect) {
        int off = offsetAt(x, y);
        if (off < 0 || mSelStart < 0) {
            return false;
        }
        return off < mSelStart || (off < mSelEnd && off - mSelStart < mSelEnd - off) ? select(off, mSelEnd) : select(mSelStart, off + 1);
    }

    public synchronized boolean highlightPoint(float x, float y) {
        return selectWord(offsetAt(x, y));
    }

    /** The sentence under the point. */
    public synchronized boolean highlightSect(float x, float y) {
        int off = offsetAt(x, y);
        if (off < 0) {
            return false;
        }
        int e = sentenceEnd(off);
        return select(sentenceStart(off), mText.charAt(e - 1) == '\n' ? e - 1 : e);
    }

    public synchronized boolean highlightRect(float x1, float y1, float x2, float y2, boolean rect) {
        int a = offsetAt(x1, y1), b = offsetAt(x2, y2);
        return a >= 0 && b >= 0 && select(Math.min(a, b), Math.max(a, b) + 1);
    }

    public void highlightParagraph(int paragraph) {
    }

    public boolean onHighlightNextPage() {
        return false;
    }

    public boolean onHighlightPrevPage() {
        return false;
    }

    private long[] findMark(long id) {
        for (long[] mark : mMarks) {
            if (mark[0] == id) {
                return mark;
            }
        }
        return null;
    }

    /** The selected text (id -1), or the text of a mark. */
    public synchronized String getHighlightContent(int id, int type) {
        long[] mark = id == -1 ? null : findMark(id);
        if (mark != null) {
            return mText.substring((int) mark[2], (int) mark[3]);
        }
        return id == -1 && mSelStart >= 0 ? mText.substring(mSelStart, mSelEnd) : null;
    }

    public synchronized String getHighlightPosition(boolean start) {
        return mSelStart < 0 ? null : positionOf(start ? mSelStart : mSelEnd);
    }

    /** Paragraphs are counted from the chapter's start. */
    public synchronized int getHighlightParagraphID() {
        int start = mChapterStarts.isEmpty() || mSelStart < 0 ? 0 : mChapterStarts.get(chapterOfOffset(mSelStart));
        int n = 0;
        for (int i = start; i < mSelStart; i++) {
            n += mText.charAt(i) == '\n' ? 1 : 0;
        }
        return n;
    }

    public synchronized int getHighlightParagraphSrcOff() {
        return mSelStart <= 0 ? 0 : mSelStart - (mText.lastIndexOf('\n', mSelStart - 1) + 1);
    }

    public synchronized int getHighlightParagraphChapterIndex() {
        return mSelStart < 0 ? getChapIndexCur() : chapterOfOffset(mSelStart);
    }

    private boolean overlaps(long[] mark, int type) {
        return (type < 0 || mark[1] == type) && mark[2] < mSelEnd && mark[3] > mSelStart;
    }

    /** Lays a mark over the selection; marks of the selected types it overlaps are merged into it. */
    public synchronized boolean createHighlight(long id, int type, int flag, int[] selected, MarkResult result) {
        if (mSelStart < 0) {
            return false;
        }
        int start = mSelStart, end = mSelEnd;
        List<Long> merged = new ArrayList<>();
        for (int i = mMarks.size() - 1; i >= 0; i--) {
            long[] mark = mMarks.get(i);
            for (int t : selected == null ? new int[0] : selected) {
                if (overlaps(mark, t)) {
                    merged.add(mark[0]);
                    start = (int) Math.min(start, mark[2]);
                    end = (int) Math.max(end, mark[3]);
                    mMarks.remove(i);
                    break;
                }
            }
        }
        mMarks.add(new long[]{id, type, start, end});
        long[] ids = new long[merged.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = merged.get(i);
        }
        if (result != null) {
            result.set(positionOf(start), positionOf(end), ids, -1, 0);
        }
        render();
        return true;
    }

    public synchronized boolean addHighlightItem(long id, int type, String start, String end) {
        if (!mOpened || parsePosition(start) == null || parsePosition(end) == null) {
            return false;
        }
        mMarks.add(new long[]{id, type, offsetOf(start), offsetOf(end)});
        return true;
    }

    public boolean editHighlightItem(long id, int oldType, int newType) {
        long[] mark = findMark(id);
        if (mark != null) {
            mark[1] = newType;
        }
        return mark != null;
    }

    public synchronized boolean deleteHighlightItem(long id, int type) {
        boolean removed = mMarks.remove(findMark(id));
        render();
        return removed;
    }

    public void clearHighlightItems() {
        mMarks.clear();
    }

    public boolean isHighlightOverlap(int type) {
        for (long[] mark : mMarks) {
            if (mSelStart >= 0 && overlaps(mark, type)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the marks of the type under the selection and answers their ids. */
    public long[] deleteHighlightOverlap(int type) {
        List<long[]> hit = new ArrayList<>();
        for (long[] mark : mMarks) {
            if (mSelStart >= 0 && overlaps(mark, type)) {
                hit.add(mark);
            }
        }
        mMarks.removeAll(hit);
        long[] ids = new long[hit.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = hit.get(i)[0];
        }
        return ids;
    }

    public void addTTSMark(String start, String end, boolean refresh) {
    }

    public void clrTTSMark() {
    }

    public void startTTS() {
    }

    public void stopTTS() {
    }
}
