/*
 * Static helpers for serialized chapter-pack books, built around one per-book directory from
 * PATH.getValviVioBookDir. unzipValviVio unpacks a downloaded archive there, sending the catalog
 * entry to the chapter-list path and the book entry to a caller-given file; hasResources,
 * hasChapterList and isBookDownloaded test those same places, and canDownload combines them. Five
 * task names per book tie removeDownloadTasks and hasDownloadTasks to ReadOrderTaskManager.
 * importSerializedBook and createBookItem write the book to the database and swap the bookshelf
 * entry through updateBookshelfItem, while openBookAtChapter and tryOpenLocalBook open books by
 * posting app messages.
 */
package app.valvivio;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.DownloadInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import app.book.BookInfo2;

import app.download.BookDownloadManager;

import app.eltetro.DownloadDispatcher;
import app.eltetro.ReadOrderTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ValviVioHelper {

    public static final String TAG = "VALVIVIO";

    private ValviVioHelper() {
        throw new AssertionError();
    }

    /**
     * A null srcFile returns false without touching anything; otherwise the archive is closed and
     * deleted in the finally block whether extraction succeeded or threw.
     */
    public static boolean unzipValviVio(int bookId, String srcFile, String dstFile) {
        if (srcFile == null) {
            return false;
        }

        ZipFile zf = null;
        try {
            // The per-book directory is created first so entry files and subdirectories can be
            // made inside it.
            String valviVioPath = PATH.getValviVioBookDir(bookId);
            File valviVioFile = new File(valviVioPath);
            if (!valviVioFile.exists()) {
                valviVioFile.mkdirs();
            }

            zf = new ZipFile(srcFile);
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                InputStream in = zf.getInputStream(entry);
                // Directory entries are made only when their resolved path stays inside the book
                // directory; a name such as ../x resolves outside it and is skipped.
                if (entry.isDirectory()) {
                    if (!isInsideDir(valviVioPath, valviVioPath + entry.getName())) {
                        in.close();
                        continue;
                    }
                    File resFile = new File(valviVioPath + entry.getName());
                    resFile.setReadable(true);
                    resFile.setWritable(true);
                    if (!resFile.exists()) {
                        resFile.mkdir();
                    }
                    continue;
                } else {
                    String outFile = null;
                    // Files are routed by suffix: .catalog becomes the chapter list, .zyepub goes
                    // to dstFile, and all others keep their relative name under the book
                    // directory. Only that last destination is built from the entry name, so only
                    // it needs the containment check.
                    if (entry.getName().endsWith(".catalog")) {
                        outFile = PATH.getChapListPathName_New(bookId);
                    } else if (entry.getName().endsWith(".zyepub")) {
                        outFile = dstFile;
                    } else {
                        outFile = valviVioPath + entry.getName();
                        if (!isInsideDir(valviVioPath, outFile)) {
                            in.close();
                            continue;
                        }
                    }

                    File file = new File(outFile);
                    // A file that already exists is left as it is, so re-extracting keeps earlier
                    // files.
                    if (!file.exists()) {
                        file.createNewFile();
                        file.setReadable(true);
                        file.setWritable(true);
                        // Copies in chunks of up to 1 MB until read reports no more bytes.
                        byte[] buffer = new byte[1024 * 1024];
                        int len = 0;
                        OutputStream out = new FileOutputStream(file);
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        in.close();
                        out.close();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure is reported through CrashHandler and gives false; entries written before
            // it stay on disk.
            if (e != null) {
                CrashHandler.throwCustomCrash(e);
                e.printStackTrace();
            }
            return false;
        } finally {
            FILE.close(zf);
            FILE.delete(srcFile);
        }
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. The separator is
     * appended so a sibling sharing a prefix fails: with base /data/book/12, /data/book/12/a.png
     * passes, but /data/book/123/a.png does not start with /data/book/12/ and fails.
     */
    private static boolean isInsideDir(String dirPath, String childPath) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String target = new File(childPath).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * Opens with book id 0; ChapID is 1-based as openBookAtChapter expects.
     */
    public static void openBook(String bookPathName, int ChapID, boolean onlineRead) {//ID从1开始
        openBookAtChapter(bookPathName, 0, ChapID, onlineRead);
    }

    public static void openBookAtChapter(String bookPathName, int bookId, int chapId, boolean onlineRead) {
        // Does nothing when APP.canBookOpen refuses the path; otherwise the book is made current
        // and message 110 carries the request, with FromWeb always true.
        if (APP.canBookOpen(bookPathName)) {
            APP.setCurrBook(bookPathName, 3);
            final Message message = new Message();
            message.what = 110;
            Bundle bundle = new Bundle();
            bundle.putString("BookPathName", bookPathName);
            // Converts the 1-based chapter id to a 0-based index: chapId 5 gives 4, and 0 or less
            // gives 0.
            bundle.putInt("ChapID", chapId > 0 ? (chapId - 1) : 0);
            bundle.putInt("BookId", bookId);
            bundle.putBoolean("FromWeb", true);
            bundle.putBoolean("OnlineRead", onlineRead);
            message.setData(bundle);
            APP.sendMessage(message);
        }
    }

    /**
     * 取消该书的全部章节包下载任务
     */
    public static void removeDownloadTasks(int id) {
        // Cancels all five chapter-pack task names of the book, in the order 1, 4, 2, 3, 5.
        String bookId = "" + id;
        String task1Name = getChapPackTask1Name(bookId);
        ReadOrderTaskManager.getInstance().cancelTask(task1Name);
        String task4Name = getChapPackTask4Name(bookId);
        ReadOrderTaskManager.getInstance().cancelTask(task4Name);
        String task2Name = getChapPackTask2Name(bookId);
        ReadOrderTaskManager.getInstance().cancelTask(task2Name);
        String task3Name = getChapPackTask3Name(bookId);
        ReadOrderTaskManager.getInstance().cancelTask(task3Name);

        String task5Name = getChapPackTask5Name(bookId);
        ReadOrderTaskManager.getInstance().cancelTask(task5Name);
    }

    /**
     * Only forwards the raw id to ReadOrderTaskManager.postSetConcurrency; unlike
     * removeDownloadTasks it builds no task names.
     */
    public static void cancelTask(int id) {
        ReadOrderTaskManager.getInstance().postSetConcurrency(id);
    }

    public static boolean hasDownloadTasks(int id) {
        // Returns true at the first active name, checked in the order 5, 1, 4, 2, 3; false only
        // when none is active.
        String bookId = "" + id;
        String task5Name = getChapPackTask5Name(bookId);
        if (ReadOrderTaskManager.getInstance().isTaskActive(task5Name)) {
            return true;
        }

        String task1Name = getChapPackTask1Name(bookId);
        if (ReadOrderTaskManager.getInstance().isTaskActive(task1Name)) {
            return true;
        }
        String task4Name = getChapPackTask4Name(bookId);
        if (ReadOrderTaskManager.getInstance().isTaskActive(task4Name)) {
            return true;
        }
        String task2Name = getChapPackTask2Name(bookId);
        if (ReadOrderTaskManager.getInstance().isTaskActive(task2Name)) {
            return true;
        }
        String task3Name = getChapPackTask3Name(bookId);
        if (ReadOrderTaskManager.getInstance().isTaskActive(task3Name)) {
            return true;
        }

        return false;
    }

    /**
     * Names are ChapPackDownloadTask_ plus bookId plus a suffix 1 to 5, so book 123 gives
     * ChapPackDownloadTask_123_1 here; removeDownloadTasks and hasDownloadTasks depend on these
     * exact strings.
     */
    public static String getChapPackTask1Name(String bookId) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChapPackDownloadTask");
        sb.append("_");
        sb.append(bookId);
        sb.append("_1");
        return sb.toString();
    }

    public static String getChapPackTask2Name(String bookId) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChapPackDownloadTask");
        sb.append("_");
        sb.append(bookId);
        sb.append("_2");
        return sb.toString();
    }

    public static String getChapPackTask3Name(String bookId) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChapPackDownloadTask");
        sb.append("_");
        sb.append(bookId);
        sb.append("_3");
        return sb.toString();
    }

    public static String getChapPackTask4Name(String bookId) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChapPackDownloadTask");
        sb.append("_");
        sb.append(bookId);
        sb.append("_4");
        return sb.toString();
    }

    public static String getChapPackTask5Name(String bookId) {
        StringBuilder sb = new StringBuilder();
        sb.append("ChapPackDownloadTask");
        sb.append("_");
        sb.append(bookId);
        sb.append("_5");
        return sb.toString();
    }

    /**
     * 资源、章节列表和书籍文件都不存在时才可下载
     */
    public static boolean canDownload(String bookName, int id) {
        // Fails at once for an empty name or an id of 0 or less; after that, any of resources,
        // chapter list or book file already present blocks the download.
        return !StringUtil.isEmpty(bookName) && id > 0
                && !hasResources(id)
                && !hasChapterList(id)
                && !isBookDownloaded(bookName, id);
    }

    public static boolean hasResources(int id) {
        // True only when the resource directory exists and lists at least one entry; an empty
        // directory or a null list gives false.
        String resPath = PATH.getValviVioBookResDir(id);
        File resFile = new File(resPath);
        if (FILE.isDirExist(resPath)) {
            String[] fileList = resFile.list();
            if (fileList != null && fileList.length > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasChapterList(int id) {
        String pathname = PATH.getChapListPathName_New(id);
        if (FILE.isExist(pathname)) {
            return true;
        }
        return false;
    }

    public static boolean isBookDownloaded(String bookName, int id) {
        // The normalized name joined to the book directory is the same path importSerializedBook
        // stores as the book file.
        bookName = PATH.getRealValvivioBookName(bookName);
        String pathName = PATH.getValviVioBookDir(id) + bookName;
        if (FILE.isExist(pathName)) {
            return true;
        }
        return false;
    }

    /**
     * Adds a finished serialized book to the database and shelf in place of an existing trial epub
     * (type 5) or a related apk entry (type 9 or 10). Returns true only when a new record was made
     * through one of those replacements; null downloadInfo or a path already in the database gives
     * false.
     */
    public static boolean importSerializedBook(BookCatalog bookCatalog, DownloadInfo downloadInfo, BookItem bookItem) {
        boolean needInsert = false;
        if (downloadInfo == null) {
            return needInsert;
        }

        final int id = downloadInfo.bookId;
        final int chapterId = downloadInfo.chapterId;
        String bookName = downloadInfo.bookName;
        bookName = PATH.getRealValvivioBookName(bookName);
        final String path = PATH.getValviVioBookDir(id) + bookName;

        // 如果"路径/id"在数据库存在，则不进行操作。直接返回
        if (DBAdapter.getInstance().queryBook(path) != null) {
            return needInsert;
        }

        // 书架中存在另一种类型的相同快读书籍时，把之前的书籍删除，填充新数据
        bookName = bookName.replace(FILE.getExt(bookName), "epub");
        // The extension from FILE.getExt is swapped for epub and the existing copy is looked up
        // under that name in the general book directory.
        String filePath = PATH.getBookDir() + bookName;

        BookItem item = DBAdapter.getInstance().queryBook(filePath, String.valueOf(id));
        // When the database holds this book id under another file, that file is used, unless the
        // record is type 24, the type createBookItem writes.
        if (item != null && item.mType != 24 && !TextUtils.equals(filePath, item.mFile)) {
            filePath = item.mFile;
        }

        // Only an existing type 5 file whose layout property marks it as a trial is replaced; a
        // full epub is left alone.
        if (FILE.isExist(filePath) && item != null && item.mType == 5) {
            Book_Property prop = LayoutCore.getFileBookProperty(filePath);
            if (prop != null && prop.isZYEpubTrail()) {
                long origId = item.mID;
                BaseBook.deleteBook(item);
                // A supplied bookItem is inserted and needInsert stays false; without one, a type
                // 24 record is built from the download data.
                if (bookItem != null) {
                    bookItem.mID = DBAdapter.getInstance().insertBook(bookItem);
                    // An insert id of -1 passes null, so the old shelf entry is only removed.
                    updateBookshelfItem(origId, bookItem.mID == -1 ? null : bookItem);
                } else {
                    needInsert = createBookItem(bookCatalog, item, path, id, chapterId);
                }
            }
        }
        int relBookId = 0;
        if (bookCatalog != null) {
            relBookId = bookCatalog.relBookId;
        }
        // 若书架中有关联的apk包也删除
        if (bookCatalog != null && relBookId > 0) {
            BookItem apk = DBAdapter.getInstance().queryBookID(relBookId);
            if (apk != null && (apk.mType == 9 || apk.mType == 10)) {
                long origId = apk.mID;
                BaseBook.deleteBook(apk);
                // The apk record is deleted in any case, but a new record is made only if
                // createBookItem has not already made one in the trial step.
                if (!needInsert) {
                    if (bookItem != null) {
                        bookItem.mID = DBAdapter.getInstance().insertBook(bookItem);
                        updateBookshelfItem(origId, bookItem.mID == -1 ? null : bookItem);
                        return true;
                    } else {
                        return createBookItem(bookCatalog, apk, path, id, chapterId);
                    }
                }
            }
            // Reaching this line resets the result, so with a related id set the method returns
            // false unless it returned early above.
            needInsert = false;
        }

        return needInsert;
    }

    /**
     * 创建快读书籍的bookitem并存入数据库
     */
    private static boolean createBookItem(BookCatalog bookCatalog, BookItem origItem, String path, int id, int chapterId) {
        // Builds a type 24 record for path with download status and size zeroed and resource
        // fields from the catalog, or 0 and empty without one. Returns true once the insert call
        // completes, even if it gives -1; any Throwable goes to CrashHandler and gives false.
        boolean needInsert = false;
        try {
            BookItem newBook = new BookItem();
            newBook.mFile = path;
            newBook.mName = FILE.getNameNoPostfix(path);

            newBook.mName = PATH.getBookNameNoQuotation(newBook.mName);
            newBook.mCoverPath = PATH.getCoverPathName(path);
            newBook.mBookID = id;
            newBook.mDownUrl = URL.appendURLParam(URL.URL_EPUB_HEADER_DOWNLOAD + id);
            newBook.mReadTime = System.currentTimeMillis();
            newBook.mType = 24;
            newBook.mDownStatus = 0;
            newBook.mDownTotalSize = 0;
            // Reading position is the chapter before chapterId: 3 gives 2, and 1 or less gives 0.
            newBook.mReadPosition = core.createPosition(chapterId - 1 > 0 ? (chapterId - 1) : 0, 0, false);
            newBook.mResourceId = bookCatalog != null ? bookCatalog.catalogResInfo.resourceId : 0;
            newBook.mResourceName = bookCatalog != null ? bookCatalog.catalogResInfo.resourceName : "";
            newBook.mResourceType = bookCatalog != null ? bookCatalog.catalogResInfo.resourceType : 0;
            newBook.mResourceVersion = bookCatalog != null ? bookCatalog.catalogResInfo.resourceVersion : 0;

            newBook.mID = DBAdapter.getInstance().insertBook(newBook);
            if (origItem != null) {
                // The old shelf entry is swapped for the new record, or only removed when the
                // insert returned -1.
                updateBookshelfItem(origItem.mID, newBook.mID == -1 ? null : newBook);
            }
            needInsert = true;
        } catch (Throwable e) {
            if (e != null) {
                CrashHandler.throwCustomCrash(e);
                e.printStackTrace();
            }
        }
        return needInsert;
    }

    /**
     * Acts only when the shelf holds origId: it makes the shelf editable, removes that entry and,
     * for a non-null newBook, adds a BookInfo2 filled from the item by the mapping below.
     */
    public static void updateBookshelfItem(long origId, BookItem newBook) {
        // 联动书架数据进行更新
        if (BookShelfManager.getInstance().containsBook(origId)) {
            BookShelfManager.getInstance().editable = true;
            BookShelfManager.getInstance().removeBookById(origId);
            if (newBook != null) {
                BookInfo2 bookInfo = new BookInfo2();
                bookInfo.fileSize = newBook.mID;
                bookInfo.bookName = newBook.mName;
                bookInfo.bookType = newBook.mType;
                bookInfo.downloaded = newBook.mIsUserDefCover;
                bookInfo.coverUrl = newBook.mCoverPath;
                bookInfo.uuid = newBook.mFile;
                bookInfo.bookId = newBook.mBookID;
                bookInfo.deleted = newBook.mNewChapCount > 0;
                bookInfo.authorName = newBook.mAuthor;
                bookInfo.titlePinyin = newBook.mReadSumary;
                bookInfo.comment = newBook.mReadPosition;
                bookInfo.extra = String.valueOf(newBook.mReadPercent);
                BookShelfManager.getInstance().addBook(bookInfo);
            }
        }
    }

    /**
     * 本地已有对应的完整epub书籍时直接处理，已处理时返回true
     */
    public static boolean tryOpenLocalBook(int mode, int chapterId, String bookPath, int bookId) {
        // Returns false when there is no current activity, the path is empty, the current screen
        // is the TXT reader, or it is the fee screen with page type 1.
        if (APP.getCurrActivity() == null || StringUtil.isEmpty(bookPath)) {
            return false;
        }
        if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
            return false;
        } else {
            if ((APP.getCurrActivity() instanceof ActivityFee)) {
                ActivityFee activityFee = (ActivityFee) APP.getCurrActivity();
                if (activityFee.getPageType() == 1) {
                    return false;
                }
            }
        }
        // Looks for a full copy under the .epub name, preferring the database file for this id
        // when that record is not type 24.
        String path = bookPath.replace(FILE.getExt(bookPath), "epub");
        String filePath = PATH.getBookDir() + path;

        BookItem item = DBAdapter.getInstance().queryBook(filePath, String.valueOf(bookId));
        if (item != null && item.mType != 24 && !TextUtils.equals(filePath, item.mFile)) {
            filePath = item.mFile;
        }

        if (!filePath.contains(".")) {
            return false;
        }

        // An existing file that is a trial, or whose property is null, is not handled and the
        // method returns false.
        if (FILE.isExist(filePath)) {
            Book_Property prop = LayoutCore.getFileBookProperty(filePath);
            if (prop != null && !prop.isZYEpubTrail()) {// 本地文件不是试读包
                // Modes 3 and -1 enable the download dispatcher, send message 607 and open the
                // copy at once; in mode -1 with chapterId above 0 the stored position first moves
                // to chapterId - 1, e.g. 4 for chapter 5.
                if (mode == 3 || mode == -1) {
                    DownloadDispatcher.getInstance().setEnabled(true);
                    APP.sendEmptyMessage(607);
                    if (item != null && mode == -1 && chapterId > 0) {// 更新本地记录的阅读章节位置
                        item.mReadPosition = core.createPosition(chapterId - 1, 0, false);
                        DBAdapter.getInstance().updateBook(item);
                    }
                    openBook(filePath, chapterId, true);
                    return true;
                } else if (item != null) {
                    if (mode == 4) {
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.bookshelf_exit_tip));
                    }
                    return true;
                }
            }
        } else if (item != null && item.mType != 24
                && (item.mDownStatus != 0 && item.mDownStatus != 4)) {
            // No local file, but a non-type-24 record whose download status is neither 0 nor 4:
            // the user is told and that path's BookDownloadManager task is toggled.
            APP.hideProgressDialog();
            APP.showToast(APP.getString(R.string.book_download_complete_tip));
            BookDownloadManager.getInstance().toggleTaskStatus(filePath);
            return true;
        }
        return false;
    }

    public static boolean hasZycpFiles(int id) {
        // True when the book directory holds at least one entry whose name ends in zycp, as
        // ZycpFileFilter matches.
        String dirPathName = PATH.getValviVioBookDir(id);
        File dir = new File(dirPathName);
        if (FILE.isDirExist(dirPathName)) {
            File files[] = dir.listFiles(new ZycpFileFilter());
            if (files != null && files.length > 0) {
                return true;
            }
        }
        return false;
    }
}
