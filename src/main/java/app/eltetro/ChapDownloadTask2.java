/*
 * Downloads a book's chapters in rounds. markRunning sends a FeeTask for the chapter list starting
 * at nextChapterId, and ParseChapterListCallback parses the reply and calls onChaptersLoaded. On
 * the first request of a foreground, background or VIP task, onChaptersLoaded downloads only the
 * first chapter; otherwise it queues a ChapDownloadTask for each chapter plus DrmPackTokenTasks in
 * one TaskQueue. QueueCompleteCallback then moves nextChapterId past lastChapterId and calls
 * markRunning again until reachedEnd or packInfo.endIndex stops it. The package-private fields are
 * the state these callback classes read and write, and VIP tasks first put the book on the shelf
 * through prepareBook.
 */
package app.eltetro;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.bookshelf.sync.CloudSyncManager;
import app.download2.BookShelfIntentHelper;
import app.valvivio.ValviVioHelper;
import app.valvivio.ValviVioTask;
import app.task.TaskQueue;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.valviVio.bean.BookCatalog;
import com.torbedor.iReader.core.valviVio.bean.ChapPackDownloadInfo;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.valviVio.bean.DownloadInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class ChapDownloadTask2 extends EpubTask {
    /**
     * Prefix of getTaskKey; the key joins it with the book id and the type.
     */
    public static final String TASK_ID_PREFIX = "ChapPackDownloadTask_";
    /**
     * The TYPE_ values choose the branches in markRunning, onChaptersLoaded and
     * ChapterDownloadCallback. Only TYPE_PRELOAD gets a ProgressInfo, and only the two VIP types
     * set needsPayment.
     */
    public static final int TYPE_PRELOAD = 1;
    public static final int TYPE_BACKGROUND = 2;
    public static final int TYPE_FOREGROUND = 3; // 前台下载
    public static final int TYPE_VIP_PREVIEW = 4;
    public static final int TYPE_VIP_FULL = 5;
    public static final int TYPE_OTHER = 6;
    final int type;
    final ChapPackFeeInfo packInfo;
    /**
     * Copied from the server's end flag by ParseChapterListCallback, or set by
     * QueueCompleteCallback once nextChapterId passes packInfo.endIndex.
     */
    boolean reachedEnd = false;
    /**
     * Set by ChapterDownloadCallback after the first chapter reports. Until then, markRunning runs
     * prepareBook for VIP types and onChaptersLoaded may take the first-request branch.
     */
    boolean started = false;
    private final BookCatalog catalog;
    /**
     * Recomputed from type on every markRunning.
     */
    boolean needsPayment = false;
    /**
     * The chapter list request in flight. It is failed before a new one starts and whenever this
     * task is marked done or failed.
     */
    private FeeTask requester;
    /**
     * Chapter id that the next list request starts from; it begins at packInfo.startIndex.
     */
    int nextChapterId;
    /**
     * Created on the first bulk round and reused by later rounds; markDone and markFailed cancel
     * it.
     */
    private TaskQueue downloadQueue;
    /**
     * Id of the last chapter in the most recent bulk list; QueueCompleteCallback continues from
     * the one after it.
     */
    int lastChapterId;
    /**
     * Created only for TYPE_PRELOAD, so the progress callbacks report nothing for other types.
     */
    ProgressInfo progressInfo;
    ProgressListener progressListener;

    public ChapDownloadTask2(BookCatalog catalog, ChapPackFeeInfo chapPackInfo, int type) {
        if (chapPackInfo == null) {
            throw new IllegalArgumentException("chapPackInfo can not be null");
        }
        this.catalog = catalog;
        this.type = type;
        this.packInfo = chapPackInfo;
        // A non-positive endIndex becomes -1, which QueueCompleteCallback reads as no upper bound.
        if (this.packInfo.endIndex <= 0) {
            this.packInfo.endIndex = -1;
        }
        // The startChapID query parameter is cut out of downloadURL and kept as startIndex,
        // because markRunning appends its own startChapID from nextChapterId. For example, for a
        // URL ending in ?startChapID=5&x=1 the text startChapID=5& is removed, leaving ?x=1 and
        // startIndex 5; a &startChapID=5 segment is removed whole. Values below 1 leave both the
        // URL and startIndex unchanged.
        try {
            Uri parse = Uri.parse(this.packInfo.downloadURL);
            String startChapID = parse.getQueryParameter("startChapID");
            String endChapID = parse.getQueryParameter("endChapID");
            if (!StringUtil.isEmpty(startChapID)) {
                int i = Integer.parseInt(startChapID);
                if (i >= 1) {
                    String str = null;
                    if (this.packInfo.downloadURL.contains("&" + "startChapID" + "=")) {
                        str = "&" + "startChapID" + "=" + i;
                    } else if (this.packInfo.downloadURL.contains("?" + "startChapID" + "=")) {
                        str = "?" + "startChapID" + "=" + i;
                        if (this.packInfo.downloadURL.contains(str + "&")) {
                            str = "startChapID" + "=" + i + "&";
                        }
                    }
                    if (!StringUtil.isEmpty(str)) {
                        this.packInfo.downloadURL = this.packInfo.downloadURL.replace(str, "");
                        this.packInfo.startIndex = i;
                    }
                }
            }
            // An endChapID of 1 or more overrides endIndex; this parameter stays in the URL.
            if (!StringUtil.isEmpty(endChapID)) {
                int i = Integer.parseInt(endChapID);
                if (i >= 1) {
                    this.packInfo.endIndex = i;
                }
            }
        } catch (Exception e) {
            if (e != null) {
                CrashHandler.throwCustomCrash(e);
                e.printStackTrace();
            }
        }
        this.nextChapterId = this.packInfo.startIndex;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public String getTaskKey() {
        // Book 42 with TYPE_FOREGROUND gives ChapPackDownloadTask_42_3, so tasks for the same book
        // and type share one key in the manager's maps.
        return TASK_ID_PREFIX + packInfo.bookId + "_" + type;
    }

    @Override
    protected int getTaskType() {
        // Returns the book id, not the TYPE_ value; CancelStatusTasksRunnable compares its status
        // against this.
        return packInfo.bookId;
    }

    @Override
    public void markRunning() {
        super.markRunning();
        // Any earlier list request is failed before a new one replaces it.
        if (requester != null) {
            requester.markFailed();
        }
        // A network type of -1 fails the task at once and reports a failed download for the book
        // to the shelf.
        if (Device.getNetworkType() == -1) {
            fail();
            BookShelfIntentHelper.sendDownloadResult(packInfo.bookId, false);
        } else {
            // Progress is set up once, on the first run, from the pack's range and the current
            // position.
            if (type == TYPE_PRELOAD && progressInfo == null) {
                progressInfo = new ProgressInfo();
                progressInfo.endIndex = packInfo.endIndex;
                progressInfo.startIndex = packInfo.startIndex;
                progressInfo.currentIndex = nextChapterId;
            }

            needsPayment = type == TYPE_VIP_PREVIEW || type == TYPE_VIP_FULL;
            // VIP tasks put the book on the shelf only before the first chapter has reported,
            // since ChapterDownloadCallback then sets started.
            if (needsPayment && !started) {
                DownloadInfo info = new DownloadInfo();
                info.bookId = packInfo.bookId;
                info.chapterId = packInfo.startIndex;
                info.bookName = packInfo.bookName;
                prepareBook(info, catalog.relBookId, type == TYPE_VIP_PREVIEW);
            }

            // The request starts at nextChapterId, so a resumed or follow-up round continues after
            // what was already fetched.
            String url = URL.appendURLParam(packInfo.downloadURL) + "&startChapID=" + nextChapterId;

            requester = new FeeTask(url);
            requester.addObserver(new ParseChapterListCallback(this));
            requester.markRunning();
        }
    }

    void onChaptersLoaded(List<ChapPackDownloadInfo.ChapDownloadInfo> chapList, int bookId) {
        // The list is not empty here, because ParseChapterListCallback rejects an empty one.
        ChapPackDownloadInfo.ChapDownloadInfo firstChap = chapList.get(0);
        if (firstChap == null) {
            fail();
        } else if ((type == TYPE_FOREGROUND || type == TYPE_BACKGROUND || type == TYPE_VIP_PREVIEW || type == TYPE_VIP_FULL) && nextChapterId == packInfo.startIndex && firstChap.chapterId == packInfo.startIndex && !started) {
            // first request
            DownloadInfo info = new DownloadInfo();
            // First request of a foreground, background or VIP task: only the first chapter is
            // downloaded now, and ChapterDownloadCallback then sets nextChapterId for later
            // rounds.
            info.bookName = packInfo.bookName;
            info.bookId = bookId;
            info.chapterId = firstChap.chapterId;
            info.downloadUrl = firstChap.url;
            ChapDownloadTask task;
            if (needsPayment) {
                task = new ChapDownloadTask(true, catalog, info);
            } else  {
                task = new ChapDownloadTask(catalog, info);
            }
            task.addObserverFirst(new ChapterDownloadCallback(this, firstChap, chapList, task, info));
            // The task joins the manager's background tasks unless it is a free download whose
            // list is already the last single chapter. For example, reachedEnd true with one
            // chapter means nothing is left after this one.
            if (needsPayment || !reachedEnd || (reachedEnd && chapList.size() > 1)) {
                ReadOrderTaskManager.getInstance().addBackgroundTask(this);
            }

            // Paying downloads start at once. Foreground downloads show a cancellable progress
            // dialog and background downloads send message 920003; both hand the chapter task to
            // the manager as its front task. TYPE_PRELOAD and TYPE_OTHER never reach this branch.
            if (needsPayment) {
                task.markRunning();
            } else if (type == TYPE_FOREGROUND) {
                APP.showProgressDialog(DownloadMessages.progressDialogMessage, new CancelDialogListener(this), null);
                ReadOrderTaskManager.getInstance().setFrontTask(task);
            } else if (type == TYPE_BACKGROUND) {
                APP.sendEmptyMessage(920003);
                ReadOrderTaskManager.getInstance().setFrontTask(task);
            }
        } else {
            // Bulk round: every chapter gets its own download task with skipDrm set, and the ids
            // are also gathered in groups of ten for DRM token requests.
            StringBuilder builder = new StringBuilder();
            List<String> tokenParams = new ArrayList<>();
            if (downloadQueue == null) {
                downloadQueue = new TaskQueue();
            }
            for (int i = 0; i < chapList.size(); i++) {
                ChapPackDownloadInfo.ChapDownloadInfo eachChap = chapList.get(i);
                if (i == chapList.size() - 1) {
                    lastChapterId = eachChap.chapterId;
                }

                DownloadInfo chapterDownloadInfo = new DownloadInfo();
                chapterDownloadInfo.bookName = packInfo.bookName;
                chapterDownloadInfo.bookId = bookId;
                chapterDownloadInfo.chapterId = eachChap.chapterId;
                chapterDownloadInfo.downloadUrl = eachChap.url;
                chapterDownloadInfo.skipDrm = true;
                final ChapDownloadTask chapterDownloadTask = new ChapDownloadTask(catalog, chapterDownloadInfo);
                chapterDownloadTask.addObserver(new ChapterProgressCallback(this, eachChap));
                downloadQueue.addTask(chapterDownloadTask);

                if (i == 0) {
                    builder.append(eachChap.chapterId);
                } else {
                    // Ids 1 to 23 give the groups 1,...,10 then 11,...,20 then 21,22,23; the last
                    // group is pushed when the final element is reached.
                    if (i % 10 == 0) {
                        tokenParams.add(builder.toString());
                        builder = new StringBuilder();
                        builder.append(eachChap.chapterId);
                    } else {
                        builder.append(",").append(eachChap.chapterId);
                    }
                }

                if (i == chapList.size() - 1) {
                    tokenParams.add(builder.toString());
                }
            }

            int size = tokenParams.size();

            // Token tasks are added after every download task of this round.
            for (int i = 0; i < size; i++) {
                final DrmPackTokenTask param = new DrmPackTokenTask(bookId, tokenParams.get(i));
                downloadQueue.addTask(param);
            }

            // The queue's finish is handled by QueueCompleteCallback, which either starts the next
            // round or completes this task.
            downloadQueue.start(false);
            downloadQueue.setListener(new QueueCompleteCallback(this));
        }
    }

    public interface ProgressListener {
        void onEventProgress(ProgressInfo progress, boolean finished);
    }

    public static class ProgressInfo {
        public int startIndex;
        public int endIndex;
        public int currentIndex;
    }

    @Override
    public void resume() {
        // A resume issues a fresh list request from nextChapterId.
        super.resume();
        markRunning();
    }

    @Override
    public void markDone() {
        // Ending the task also stops its list request and cancels any queued chapter and token
        // downloads.
        super.markDone();
        if (requester != null) {
            requester.markFailed();
        }
        if (downloadQueue != null) {
            downloadQueue.cancel();
        }
    }

    @Override
    public void markFailed() {
        // A failure stops the list request and the queued downloads the same way markDone does.
        super.markFailed();
        if (requester != null) {
            requester.markFailed();
        }
        if (downloadQueue != null) {
            downloadQueue.cancel();
        }
    }

    @Override
    public void fail() {
        super.fail();
    }

    /**
     * Puts the VIP book file on the shelf and queues the whole-book download when the file is
     * missing; needScribe is true for TYPE_VIP_PREVIEW.
     */
    private void prepareBook(DownloadInfo chapDownloadInfo, int catalogBookId, boolean needScribe) {
        if (needScribe) {
            APP.hideProgressDialog();
        }
        if (chapDownloadInfo == null) {
            return;
        }
        String bookName = PATH.getRealValvivioBookName(chapDownloadInfo.bookName);
        String bookPath = PATH.getValviVioBookDir(chapDownloadInfo.bookId) + bookName;
        BookItem bookItem_old = DBAdapter.getInstance().queryBook(bookPath);
        String name = FILE.getNameNoPostfix(bookPath);
        // A book already in the database is only announced and reported as a success, unless this
        // is a cloud sync, which goes on to refresh it.
        if (bookItem_old != null && !catalog.isCloudSync) {
            APP.showToast(name + DownloadMessages.bookToastSuffix);
            BookShelfIntentHelper.sendDownloadResult(packInfo.bookId, true);
            return;
        }

        int downStatus;
        // downStatus is 0 when the file exists and 3 otherwise; only a missing file leads to the
        // ValviVioTask below.
        if (FILE.isExist(bookPath)) {
            downStatus = 0;
        } else {
            downStatus = 3;
        }
        BookItem mBookItem = bookItem_old;
        // A new shelf entry is built when none exists or it has no download URL. The read position
        // is one chapter before the start, floored at 0, so chapter 1 gives 0 and chapter 5 gives
        // 4.
        if (mBookItem == null || TextUtils.isEmpty(mBookItem.mDownUrl)) {
            // 导入书籍
            mBookItem = new BookItem();
            mBookItem.mFile = bookPath;
            mBookItem.mName = name;
            mBookItem.mName = PATH.getBookNameNoQuotation(mBookItem.mName);
            mBookItem.mBookID = chapDownloadInfo.bookId;
            mBookItem.mDownUrl = URL.appendURLParam(URL.URL_EPUB_HEADER_DOWNLOAD + chapDownloadInfo.bookId);
            mBookItem.mReadTime = System.currentTimeMillis();
            mBookItem.mType = 24;
            mBookItem.mDownStatus = downStatus;
            mBookItem.mDownTotalSize = 0;
            mBookItem.mReadPosition = core.createPosition(chapDownloadInfo.chapterId - 1 > 0 ? chapDownloadInfo.chapterId - 1 : 0, 0, false);
            mBookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
        }

        // -2 marks the item as not yet stored; the check below inserts it only if the import left
        // that value in place.
        mBookItem.mID = -2;

        if (catalog != null && catalog.isCloudSync) {
            if (FILE.isExist(catalog.curCoverPath)) {
                mBookItem.mCoverPath = catalog.curCoverPath;
            } else {
                mBookItem.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(
                        CloudSyncManager.getCoverUrl(mBookItem.mType, mBookItem.mBookID));
            }
        } else {
            mBookItem.mCoverPath = PATH.getCoverPathName(bookPath);
            ValviVioHelper.importSerializedBook(catalog, chapDownloadInfo, mBookItem);
        }

        if (mBookItem.mID == -2) {
            mBookItem.mID = DBAdapter.getInstance().insertUpdateBook(mBookItem, catalog.relBookId);
        }

        // A negative id from the database is reported as a failed download.
        if (mBookItem.mID < 0) {
            BookShelfIntentHelper.sendDownloadResult(packInfo.bookId, false);
            return;
        }
        if (needScribe && !catalog.isCloudSync) {
            APP.showToast(name + DownloadMessages.bookToastSuffix);
        }
        BookShelfIntentHelper.sendDownloadResult(packInfo.bookId, true);
        if (!catalog.isCloudSync) {
            APP.sendEmptyMessage(10110);
        }

        // With the file missing, a cloud sync book is downloaded at once with status 1, while
        // others are only queued with status 2. When the file exists, a cloud sync updates its
        // record and sends messages 122 and 123.
        if (downStatus != 0 && downStatus != 4) {
            ValviVioTask mTask = new ValviVioTask(needScribe || catalog.isCloudSync);
            mTask.mIsDownloadSyncBook = catalog.isCloudSync;
            mTask.mCloudTmpPath = catalog.cloudBookPathTmp;
            mTask.init(URL.appendURLParam(mBookItem.mDownUrl), mBookItem.mFile, 0, true);
            if (mTask.mIsDownloadSyncBook) {
                mTask.mDownloadInfo.status = 1;
                ReadOrderTaskManager.getInstance().getReadConfig().addTask(mTask);
                ReadOrderTaskManager.getInstance().getReadConfig().startTask(mTask.mDownloadInfo.filePath);
            } else {
                mTask.mDownloadInfo.status = 2;
                ReadOrderTaskManager.getInstance().getReadConfig().addTask(mTask);
            }
        } else if (catalog.isCloudSync) {
            CloudSyncManager.getInstance().updateBookFile(mBookItem);
            Bundle bundle = new Bundle();
            bundle.putString("cloudBookPathTmp", catalog.cloudBookPathTmp);
            APP.sendMessage(122, mBookItem.mFile, bundle);
            APP.sendMessage(123, mBookItem.mFile);
        }
    }

    /**
     * Undoes the whole-book download that prepareBook queued for a VIP task. If a task for the
     * same path is still registered, it is cancelled and messages 124 and 120 carry the path. Free
     * tasks return at once.
     */
    final void deleteDownloadedBook() {
        if (!needsPayment) {
            return;
        }

        if (packInfo == null) {
            return;
        }
        String bookName = PATH.getRealValvivioBookName(packInfo.bookName);
        String bookPath = PATH.getValviVioBookDir(packInfo.bookId) + bookName;
        if (ReadOrderTaskManager.getInstance().getReadConfig().getCommonTask(bookPath) != null) {
            ReadOrderTaskManager.getInstance().getReadConfig().cancelTask(bookPath);
            APP.sendMessage(124, bookPath);
            APP.sendMessage(120, bookPath);
        }
    }

}
