/*
 * Models an opened book on top of the native LayoutCore engine. The constructor finds or creates
 * the book's database record by path, createBook picks a subclass from the file extension, and
 * subclasses supply the format-specific layout and annotation work declared abstract here. A
 * LayoutCore must be attached with setLayoutCore before opening, navigating or loading highlights;
 * openBookAsync then opens the file on a worker thread through OpenBookTask. The static deleteBook
 * removes a book's database rows, files, cover, chapter list and caches, handing slower cleanup to
 * background tasks. The navigation methods forward straight to LayoutCore, while the informational
 * getters tolerate a missing engine.
 */
package com.torbedor.iReader.read.Book;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import app.book.LocalFileItem;
import app.localserver.ProxyHost;
import app.valvivio.ValviVioHelper;
import threadpool.TaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseBook {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_CANCELLED = 5;
    public static final int STATE_PAGING = 9;
    public static final int STATE_PAGED = 10;

    public static final int STATE_RESUMED = 6;
    public static final int STATE_PAUSED = 7;
    public static final int STATE_STOPPED = 8;

    public static final int CODE_FINE_BOOK_A = 0x50E3;
    public static final int CODE_FINE_BOOK_B = 0x50E0;
    public static final int CODE_FINE_BOOK_C = 0x50E4;
    public static final int CODE_FINE_BOOK_D = 0x50E2;

    protected static final int PAGE_MODE_0 = 0;
    protected static final int PAGE_MODE_1 = 1;
    protected static final int PAGE_MODE_2 = 2;
    protected static final int PAGE_MODE_3 = 3;

    public static final int RESULT_OK = 0;
    public static final int RESULT_CODE_405 = 405;
    public static final int RESULT_CODE_406 = 406;
    public static final int RESULT_CODE_407 = 407;
    public static final int RESULT_CODE_408 = 408;
    /**
     * book item info
     */
    protected BookItem bookItem;
    /**
     * layout engine
     */
    protected LayoutCore layoutCore;
    /**
     * book property
     */
    protected Book_Property bookProperty;
    /**
     * book positons info
     */
    protected ProxyHost layoutInfo;
    /**
     * Position to restore on open, copied from the stored record in the constructor and replaced
     * through setReadPosition; getCurrentPosition instead asks the engine where the reader is now.
     */
    protected String readPosition;
    /**
     * Separate position slot written by setPosition and read by getPosition; nothing in this class
     * ties it to readPosition or to the engine.
     */
    protected String position;
    protected boolean needsRefresh;
    protected List<ChapterItem> chapters;
    /**
     * book read control listener
     */
    protected WeakReference<IdeaManager> mListener;
    /**
     * True only when the constructor found no record for the path and inserted a new one.
     */
    protected boolean newBook;
    /**
     * Taken from the file's isFineBookNotFromEbk property for file types 24 and 5;
     * supportsPagination uses it to turn off pagination for book types 5 and 24.
     */
    protected boolean fineBook;
    /**
     * Starts as PAGE_MODE_1 and is read through getMode; no method in this class changes it.
     */
    protected int layoutMode = PAGE_MODE_1;
    protected boolean opening;

    /**
     * Looks up the record by path. If none exists, a new one is built and stamped with the
     * subclass's type and the current shelf class from config; for file types 10 and 9 it also
     * gets the store id read from the file. It is then inserted, so mID holds the database id.
     * getBookType is called here before any subclass field initializers have run, so overrides
     * must not depend on instance fields.
     */
    protected BaseBook(String path) {
        bookItem = DBAdapter.getInstance().queryBook(path);
        int fileType = LocalFileItem.parseFileType(path);
        if (bookItem == null) {
            newBook = true;
            bookItem = new BookItem(path);
            bookItem.mType = getBookType();
            bookItem.mBookSrc = 4;
            bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            if (fileType == 10 || fileType == 9) {
                Book_Property property = getFileBookProperty(path);
                if (property != null)
                    bookItem.mBookID = property.getBookId();
            }
            bookItem.mID = DBAdapter.getInstance().insertBook(bookItem);
        }
        // Runs for new and stored records alike, so the resource fields and fineBook are refreshed
        // from the file each time a book object is built; a null property leaves them as stored.
        if (fileType == 24 || fileType == 5) {
            Book_Property property = getFileBookProperty(path);
            if (property != null) {
                bookItem.mResourceId = property.getBookMagazineId();
                bookItem.mResourceName = property.getBookMagazineName();
                bookItem.mResourceType = property.getZYBookType();
                fineBook = property.isFineBookNotFromEbk;
                if (layoutCore != null)
                    layoutCore.setFineBook(property.isFineBookNotFromEbk);
            }
        }
        // Copied after any insertion so it reflects the record actually in use.
        readPosition = bookItem.mReadPosition;
    }

    /**
     * Does nothing without an engine or when the file is already open; otherwise starts a plain
     * thread whose result code is discarded, so callers learn the outcome only through
     * isBookOpened.
     */
    public void openBookAsync() {
        if (layoutCore != null && !layoutCore.isBookOpened()) {
            new Thread(new OpenBookTask(this)).start();
        }
    }

    /** Set while the book is opened from the shelf's opening animation. */
    public void setOpening(boolean opening) {
        this.opening = opening;
    }

    /** A book with no store id is a local file: it has no catalogue, fees or updates online. */
    public boolean isLocalBook() {
        return bookItem == null || bookItem.mBookID == 0;
    }

    /** Chapter orders are kept only for store books, so a local book is free. */
    public boolean isFreeBook() {
        return isLocalBook();
    }

    /**
     * Held weakly so the book does not keep the IdeaManager alive.
     */
    public void setListenerRef(WeakReference<IdeaManager> listenerRef) {
        this.mListener = listenerRef;
    }

    /**
     * Synchronous open used by OpenBookTask; it passes the stored file path and a null second
     * argument and returns the engine's status code unchanged.
     */
    protected int openBook() {
        return layoutCore.openBook(bookItem.mFile, null);
    }

    public void release() {
        // Override
    }

    public boolean hasExtraPage() {
        // Override this
        return false;
    }

    /**
     * Chooses the subclass by file extension. "txt" and any unrecognised extension both get
     * DocFeatureBook, and a null or nonexistent path returns null without touching the database.
     */
    public static BaseBook createBook(String path) {
        BaseBook book = null;
        if (path != null && FILE.isExist(path)) {
            String ext = FILE.getExt(path);
            if ("ebk3".equals(ext))
                book = new Ebk3Book(path);
            else if ("txt".equals(ext))
                book = new DocFeatureBook(path);
            else if ("epub".equals(ext))
                book = new EpubBook(path);
            else if ("ebk2".equals(ext))
                book = new Ebk2Book(path);
            else if ("umd".equals(ext))
                book = new UmdBook(path);
            else if ("chm".equals(ext))
                book = new ChmBook(path);
            else if ("opub".equals(ext))
                book = new OpubBook(path);
            else if ("mobi".equals(ext))
                book = new MobiBook(path);
            else if ("zyepub".equals(ext))
                book = new EpubBook2(path);
            else
                book = new DocFeatureBook(path);
        }
        return book;
    }

    public static boolean deleteBook(BookItem book) {
        return deleteBook(book, true);
    }

    /**
     * Bookmarks and highlights are always removed; isDeleteDB only controls whether the book row
     * itself is deleted. Returns false only for a null item and true otherwise, whatever the file
     * deletions do.
     */
    public static boolean deleteBook(BookItem book, boolean isDeleteDB) {
        if (book == null) {
            return false;
        }
        long bookId = book.mID;
        String path = book.mFile;

        // 删除数据库中书籍记录
        if (isDeleteDB) {
            DBAdapter.getInstance().deleteBook(bookId);
        }
        DBAdapter.getInstance().deleteBookMark(bookId);
        DBAdapter.getInstance().deleteHighLight(bookId);

        // 删除书籍
        if (book.mType == 24) {
            // 兼容老版 id缺失的情况维护id
            restoreBookId(book);
            // The id must be restored first because both the task cancel and the directory path
            // are keyed by mBookID; for this type the whole per-id directory is removed instead of
            // a single file.
            ValviVioHelper.cancelTask(book.mBookID);
            File bookDir = new File(PATH.getValviVioBookDir(book.mBookID));
            FILE.deleteDirectorySafe(bookDir);
        } else {
            // Other types delete the single file now and clear the chapter cache on the shared
            // executor.
            FILE.deleteFileSafe(path);
            Runnable r = new ClearChapCacheTask(book);
            TaskExecutor.execute(r);
        }

        // 删除封面
        FILE.deleteFileSafe(PATH.getBookCachePathNamePostfix(path));
        FILE.deleteFileSafe(PATH.getCoverPathName(path));
        // 删除目录
        FILE.deleteFileSafe(PATH.getChapListPathName_New(book.mBookID));
        // The cartoon directory is removed on a separate thread only once CartoonUtils counts the
        // downloaded size as complete.
        if (CartoonUtils.isCompleteState(book.mDownTotalSize)) {
            Runnable r = new DeleteCartoonDirTask(book);
            new Thread(r).start();
        }

        return true;
    }

    /**
     * Recovers a missing store id for type 24 books under the ValviVio root from the name of the
     * file's parent directory; other types, nonzero ids and paths outside that root are left
     * alone.
     */
    public static void restoreBookId(BookItem book) {
        if (book.mType != 24) {
            return;
        }

        // 从书籍路径的父目录名中解析书籍ID
        if (book.mBookID == 0 && !StringUtil.isEmpty(book.mFile) && book.mFile.startsWith(PATH.getValviVioRootDir())) {
            try {
                // For a path like root/4711/book.ext, end is the last separator and start the one
                // before it, so the text between, 4711, becomes mBookID; a non-numeric folder name
                // is logged and the id stays 0.
                int end = book.mFile.lastIndexOf(File.separator);
                int start = book.mFile.lastIndexOf(File.separator, end - 1);
                book.mBookID = Integer.parseInt(book.mFile.substring(start + 1, end));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Book_Property getFileBookProperty(String filePath) {
        return LayoutCore.getFileBookProperty(filePath);
    }

    /**
     * check is fine book
     */
    public boolean isFineBook() {
        return fineBook;
    }

    /**
     * False when no property has been loaded.
     */
    public boolean isZyEpubTrail() {
        return bookProperty != null && bookProperty.isZYEpubTrail();
    }

    public void onPageChanged(int chapIndex) {
    }

    public String getChapterName(String positon) {
        return layoutCore == null ? null : layoutCore.getChapterNameByPosition(positon);
    }

    public void setLayoutCore(LayoutCore layoutCore) {
        this.layoutCore = layoutCore;
    }

    public String getReadPosition() {
        return readPosition;
    }

    /**
     * Returns an empty string rather than null when no engine is attached, just as getChapIndex
     * returns 0 and getChapterName returns null.
     */
    public String getCurrentPosition() {
        return layoutCore == null ? "" : layoutCore.getPosition();
    }

    public int getChapIndex() {
        return layoutCore == null ? 0 : layoutCore.getChapIndexCur();
    }

    public void setReadPosition(String position) {
        this.readPosition = position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setNeedsRefresh(boolean refresh) {
        this.needsRefresh = refresh;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Replays every stored highlight row into the engine, turning the remark text into a highlight
     * type through BookHighLight.getType. It does nothing without an engine or a cursor. An
     * exception stops the remaining rows, and the cursor is closed in every case.
     */
    public void loadHighlights() {
        if (layoutCore == null) {
            return;
        }

        Cursor cursor = DBAdapter.getInstance().queryHighLights(bookItem.mID);
        if (cursor == null) {
            return;
        }

        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                String posStart = cursor.getString(cursor.getColumnIndex("positionstart"));
                String posEnd = cursor.getString(cursor.getColumnIndex("positionend"));
                String remark = cursor.getString(cursor.getColumnIndex("remark"));
                int type = BookHighLight.getType(remark);
                layoutCore.addHighlightItem(id, type, posStart, posEnd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }

    // ////////////////////////////////////////////////////////////////////////

    // Basic Info

    /**
     * Get book type.
     */
    public abstract int getBookType();

    public final boolean isBookOpened() {
        return layoutCore != null && layoutCore.isBookOpened();
    }

    public final boolean isNewBook() {
        return newBook;
    }

    public final BookItem getBookItem() {
        return bookItem;
    }

    public final int getMode() {
        return layoutMode;
    }

    public int getLayoutType() {
        return bookProperty == null ? 0 : bookProperty.getLayoutType();
    }

    /**
     * Layout type 2 forces vertical and 1 forces horizontal. Anything else, including 0 when no
     * property is loaded, follows the reader's vertical-layout setting, but only for books that
     * supportsPagination accepts.
     */
    public boolean isVerticalLayout() {
        if (getLayoutType() == 2) {
            return true;
        } else if (getLayoutType() == 1) {
            return false;
        }

        return supportsPagination() && ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    /**
     * Book types 5 and 24 paginate only when they are not fine books; the other listed types
     * always do, and every unlisted type never does.
     */
    public boolean supportsPagination() {
        switch (getBookType()) {
            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
            case 25:
                return true;
            case 5:
            case 24:
                return !isFineBook();
            default:
                return false;
        }
    }

    /**
     * Pretreatment progress
     */
    public abstract boolean isLoading();

    public abstract boolean isAtStart();

    public abstract boolean isAtEnd();

    /**
     * layout effects
     */
    public abstract boolean isHorizontal();

    public abstract boolean isTwoPage();

    public abstract boolean canZoom();

    public abstract boolean isFixedLayout();

    // /////////////////////////////////////////////////////////////////////////

    // Book Text

    public abstract ArrayList<ChapterItem> getChapters(boolean force);

    /**
     * Get chapter text
     */
    public abstract String getChapterText(String txt);

    public abstract int getChapterCount();

    // Navigation

    public abstract int getPageCount();

    public abstract boolean isChapterLoaded();

    /**
     * Blank positions are rejected before the engine is asked. Unlike the getters above, these
     * navigation methods dereference layoutCore directly, so an engine must be attached first.
     */
    public boolean gotoPosition(String p) {
        return !StringUtil.isBlank(p) && layoutCore.onGotoPosition(p);

    }

    /**
     * Only rates from 0 to 1 inclusive reach the engine: 0.5 is passed on, while 1.2 or -0.1
     * returns false.
     */
    public boolean gotoPercent(float rate) {
        return !(rate < 0) && !(rate > 1) && layoutCore.onGotoPercent(rate);
    }

    /**
     * Negative page numbers return false without calling the engine.
     */
    public boolean gotoPage(int page) {
        return page >= 0 && layoutCore.onGotoPage(page);
    }

    /**
     * Always returns true; whatever the engine does with page and incr is not reported back.
     */
    public boolean prevPage(int page, int incr) {
        layoutCore.onPrevPage(page, incr);
        return true;
    }

    public boolean nextPage(int page, int incr) {
        layoutCore.onNextPage(page, incr);
        return true;
    }

    /**
     * Like the page methods, this reports true without checking whether a next chapter exists;
     * hasNextChapter tests that first.
     */
    public boolean nextChapter() {
        layoutCore.onNextChap();
        return true;
    }

    public boolean prevChapter() {
        layoutCore.onPrevChap();
        return true;
    }

    public boolean hasPrevChapter() {
        return layoutCore.hasPrevChap();
    }

    public boolean hasNextChapter() {
        return layoutCore.hasNextChap();
    }

    // /////////////////////////////////////////////////////////////////////////

    // BookText Layout

    public abstract Positon getPositionOf(String position);

    public abstract long getOffsetAt(String pos, int cmd);

    public abstract void reflow();

    public abstract void close();

    public abstract void setReadOffset(float offsetX, float offsetY);

    public abstract void addHighLight(BookHighLight highLight, int type);

    public abstract void addIdea(AbstractIdea mark);

    public abstract void updateIdea(AbstractIdea mark, String remark);

    public abstract void drawPageAt(Object bitmap, float marginWidth, float marginHeight);

    public abstract boolean addBookMark(BookMark bookMark);

    public abstract boolean selectAt(String point, float radius, float param);

    public abstract boolean longPressAt(String xStr, float x, float y);

    public abstract boolean addBookMarks(ArrayList<BookMark> bookMarks);

    public abstract ArrayList<BookMark> getBookMarks();

    public abstract ArrayList<BookHighLight> getHighLights();

    public abstract ArrayList<AbstractIdea> getIdeas();

    public abstract ProxyHost getPageInfo();

    public abstract String getCurrentText();

}
