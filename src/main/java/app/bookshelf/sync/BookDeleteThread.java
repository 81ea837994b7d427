/*
 * Deletes every book in the map the bookshelf manager returns, on a background thread, and reports
 * start, per-book progress and end to the given Handler. run holds the DBAdapter lock and one
 * transaction while, for each book, it cancels downloads, may stop playback, removes caches and
 * files chosen by type and deleteCache, and then deletes the database row and shelf entry. The
 * ids, sources, names and types of processed books are gathered into comma-separated lists. These
 * lists feed the ps05 event and the batch deletes of ideas and relations, and selected ids go to
 * the update-notification request. cancel ends the loop before the next book.
 */
package app.bookshelf.sync;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.BookKeyStore;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.OpenModeManager;
import com.torbedor.iReader.core.download.logic.DownloadTaskRepository;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayer;

import app.book.BookInfo2;
import app.torrator.ChapterAdHelper;
import app.download.BookDownloadManager;
import app.download.PackDownloadManager;
import app.idea.db.IdeaNumTable;
import app.idea.db.IdeaTable;
import app.relation.RelationDao;
import app.talrerio.VoteDao;
import app.valvivio.ValviVioHelper;
import app.eltetro.ReadOrderTaskManager;
import cartoon.cache.IconCache;
import cartoon.cache.PaintTaskManager;
import download.DownloadInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookDeleteThread extends Thread {
    private Handler handler;
    private boolean cancelled = false;
    /**
     * When true, local files (cartoon folders, DRM files, covers, chapter lists, book files) are
     * deleted along with the records; when false, only database, shelf and task state is cleared,
     * apart from the .cache file and the recommend folder, which are removed either way.
     */
    private boolean deleteCache = false;

    public BookDeleteThread(Handler handler, boolean deleteCache) {
        this.handler = handler;
        this.deleteCache = deleteCache;
    }

    /**
     * Clears any earlier cancel and then starts run on a new thread.
     */
    public void resumeDelete() {
        cancelled = false;
        start();
    }

    @Override
    public void run() {
        super.run();
        // 201: start, 204: one book deleted, 202: end
        handler.sendEmptyMessage(201);
        // Works on the map returned by copyBookMap while removeBookById updates the manager; this
        // map is cleared at the end.
        ConcurrentHashMap<Long, BookInfo2> books = BookShelfManager.getInstance().copyBookMap();
        if (books != null && books.size() > 0) {
            StringBuffer ids = new StringBuffer();
            StringBuffer srcs = new StringBuffer();
            StringBuffer names = new StringBuffer();
            StringBuffer types = new StringBuffer();
            StringBuffer notifyBookIdBuffer = new StringBuffer();
            int bookCount = 0;
            // The DBAdapter monitor is held for the whole loop, so the deletes of every book share
            // one transaction.
            synchronized (DBAdapter.getInstance()) {
                DBAdapter.getInstance().beginTransaction();
                for (Map.Entry<Long, BookInfo2> entry : books.entrySet()) {
                    Long bookId = entry.getKey();
                    BookInfo2 item = entry.getValue();
                    if (cancelled) {
                        break;
                    }
                    // Drops any queued 204 before the next book, so the progress messages this
                    // loop sends do not pile up in the queue.
                    handler.removeMessages(204);
                    BookItem book = DBAdapter.getInstance().queryBook(bookId);
                    // With no book row, only the shelf item is removed, plus its class when that
                    // class is not a folder type; such entries are not counted, logged or reported
                    // with 204.
                    if (book == null) {
                        String myClass = DBAdapter.getInstance().queryShelfItemClassById(bookId);
                        DBAdapter.getInstance().deleteShelfItemBookById(bookId);
                        {
                            if (!DBAdapter.isFolderTypeBookShelf(myClass)) {
                                LinkedList<String> deleteCaluses = new LinkedList<String>();
                                deleteCaluses.add(myClass);
                                DBAdapter.getInstance().clearInvalidClass(deleteCaluses);
                            }
                        }
                        BookShelfManager.getInstance().removeBookById(bookId);
                        continue;
                    }
                    ids.append(book.mBookID + ",");
                    srcs.append(book.mBookSrc + ",");
                    names.append(book.mName + ",");
                    // Type 26 is logged as "2" and every other type as "1".
                    types.append((book.mType == 26 ? "2" : "1") + ",");
                    bookCount++;
                    FileDownloadManager.getInstance().removeRecommedData(item);
                    String fileName = book.mFile;
                    // The first matching branch wins: first the cartoon check on
                    // item.totalSizeBytes, then types 26 and 27, then type 24.
                    if (CartoonUtils.isCompleteState(item.totalSizeBytes)) {
                        PaintTaskManager.getInstance().stopTask(String.valueOf(item.bookId));
                        String dir = PATH.getCartoonDir(String.valueOf(item.bookId));
                        if (deleteCache) {
                            // 删除漫画目录和文件
                            FILE.deleteDirectorySafe(new File(dir));
                            ArrayList<String> paths = CartoonHelper.listCartoonCacheFiles(item.bookId);
                            // A null list counts as empty.
                            int sz = paths == null ? 0 : paths.size();
                            for (int i = 0; i < sz; i++) {
                                FILE.deleteFileSafe(paths.get(i));
                            }
                            paths = CartoonHelper.listDrmFiles(item.bookId);
                            sz = paths == null ? 0 : paths.size();
                            for (int i = 0; i < sz; i++) {
                                FILE.deleteFileSafe(paths.get(i));
                            }
                            FILE.deleteDirectorySafe(new File(DrmFilePaths.getDrmNextDirPath(item.bookId)));
                        }
                        IconCache.getInstance().removeAll(String.valueOf(item.bookId));
                        // Books whose mBookOverStatus is anything but 1 have their update reminder
                        // turned off through notifyUpdate.
                        if (book.mBookOverStatus != 1) {
                            notifyBookIdBuffer.append(book.mBookID + ",");
                        }
                    } else if (book.mType == 26 || book.mType == 27) {
                        DownloadTaskRepository.getInstance().getFileManagerByType(book.mType)
                                .removeAlbum(String.valueOf(book.mBookID));
                        ChapterBean chapterBean = VoicePlayer.getInstance().getCurrentChapter();
                        // Playback stops only when the current chapter matches both this book's id
                        // and its type; the stop is posted to the handler instead of running on
                        // this thread.
                        if (chapterBean != null && book.mBookID == chapterBean.mBookId &&
                                chapterBean.mType == book.mType) {
                            handler.post(new PlayStopRunnable(this));
                        }
                    } else if (book.mType == 24) {
                        BaseBook.restoreBookId(book);
                        // Type 24 books always join the update-reminder list.
                        notifyBookIdBuffer.append(book.mBookID + ",");
                    }
                    // Runs before the marker check below, so the download task is cancelled for
                    // every book.
                    BookDownloadManager.getInstance().cancelTask(fileName);
                    // For the file name "Net_Book_Path", the rest of this pass is skipped,
                    // including the database delete, shelf removal and 204 message, while the
                    // book's id stays in the log lists.
                    if (fileName.equals("Net_Book_Path")) {
                        continue;
                    }
                    FILE.deleteFileSafe(PATH.getBookCachePathName(fileName) + ".cache");
                    // Download tasks are removed only when mDownStatus is non-zero.
                    if (book.mDownStatus != 0) {
                        BookDownloadManager.getInstance().removeTask(book.mFile);
                    }
                    if (deleteCache && book != null) {
                        FILE.deleteFileSafe(PATH.getChapListPathName_New(book.mBookID));
                        FILE.deleteFileSafe(book.mCoverPath);
                        // The cover bitmap cached at the shelf cover size is recycled unless it
                        // already has been.
                        Bitmap bmp = VolleyLoader.getInstance().getCachedBitmap(book.mCoverPath,
                                BookImageView.coverWidth,
                                BookImageView.coverHeight);
                        if (!BitmapUtil.isRecycled(bmp)) {
                            bmp.recycle();
                        }
                        // Type 24 keeps its files in a per-book directory and has read-order and
                        // ValviVio tasks to cancel; other types delete the book file, its temp
                        // download file, the DRM files and the chapter cache.
                        if (book.mType == 24) {
                            ReadOrderTaskManager.getInstance().getReadConfig().cancelTask(book.mFile);
                            ValviVioHelper.cancelTask(book.mBookID);
                            String dir = PATH.getValviVioBookDir(book.mBookID);
                            FILE.deleteDirectorySafe(new File(dir));
                        } else {
                            FILE.deleteFileSafe(fileName);
                            FILE.deleteFileSafe(DownloadInfo2.tempPathOf(fileName));
                            FILE.deleteFileSafe(DrmFilePaths.getDrmFilePath(book.mBookID));
                            FILE.deleteFileSafe(DrmFilePaths.getDrmNextFilePath(book.mBookID));
                            clearChapterCache(book.mBookID);
                        }
                    }
                    // A failure here is only printed, so the loop and the transaction carry on
                    // with the next book.
                    try {
                        DBAdapter.getInstance().deleteBook(book.mID);
                    } catch (Throwable e) {
                        if (e != null)
                            e.printStackTrace();
                    }
                    BookShelfManager.getInstance().removeBookById(bookId);
                    File file = new File(PATH.getBookRecomendPath(book.mFile));
                    if (file.exists() && file.isDirectory()) {
                        FILE.deleteDirectorySafe(file);
                    }
                    ChapterAdHelper.deleteTorraTorDir(String.valueOf(book.mBookID));
                    VoteDao.deleteBook(String.valueOf(book.mBookID));
                    if (deleteCache) {
                        OpenModeManager.getInstance().removeOpenMode(String.valueOf(book.mBookID));
                    }
                    BookKeyStore.getInstance().removeCache(String.valueOf(book.mBookID));
                    PackDownloadManager.getInstance().removeTask(fileName);
                    // One 204 message is sent for each fully processed book.
                    handler.sendEmptyMessage(204);
                }
                // The transaction is marked successful even after a cancel, so books handled
                // before the break stay deleted.
                DBAdapter.getInstance().setTransactionSuccessful();
                DBAdapter.getInstance().endTransaction();
            }
            // Each builder ends with a comma; removing the last one turns, for example, "12,34,"
            // into "12,34".
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.lastIndexOf(","));
                srcs.deleteCharAt(srcs.lastIndexOf(","));
                names.deleteCharAt(names.lastIndexOf(","));
                types.deleteCharAt(types.lastIndexOf(","));
                // 记录删除日志LOG
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("num", String.valueOf(bookCount));
                map.put("bid", ids.toString());
                map.put("src", srcs.toString());
                map.put("bookname", names.toString());
                map.put("ct", types.toString());
                map.put("ti", String.valueOf(System.currentTimeMillis()));
                map.put("uid", Account.getInstance().getUserName());
                BEvent.event("ps05", map);
                //批量删除idea
                IdeaTable.getInstance().deleteBooks(ids.toString());
                IdeaNumTable.getInstance().deleteBooks(ids.toString());
                RelationDao.getInstance().deleteByBookIds(ids.toString());
            }
            if (notifyBookIdBuffer.length() > 0) {
                // For example, "7,9," becomes "7,9" and is sent as bookId=7,9.
                notifyBookIdBuffer.deleteCharAt(notifyBookIdBuffer.lastIndexOf(","));
                notifyUpdate(notifyBookIdBuffer);
            }
        }
        if (books != null) {
            books.clear();
        }
        // Sent even when the map was null or empty, so the handler always gets an end message
        // after the 201 start.
        handler.sendEmptyMessage(202);
    }

    /**
     * 删除的书籍去掉更新提醒
     */
    private void notifyUpdate(StringBuffer notifyBookIdBuffer) {
        // Builds a URL such as the base URL followed by "&bookId=7,9&set=0"; appendURLParam adds
        // the common parameters, and PluginHttpCallback receives the reply.
        String url = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + notifyBookIdBuffer.toString() + "&set=0";
        PluginHttpCallback callback = new PluginHttpCallback(this);
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), callback, null);
    }

    /**
     * 清除章节的本地缓存
     *
     * @param bookId bookId
     */
    private void clearChapterCache(long bookId) {
        // Called only when deleteCache is set and the book type is not 24.
        FILE.clearChapCache(bookId);
    }

    /**
     * The book in progress still completes, and the 202 end message is still sent.
     */
    public void cancel() {
        cancelled = true;
    }

}
