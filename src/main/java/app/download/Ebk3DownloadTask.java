/*
 * Downloads one book file and records it in the bookshelf database, finishing only once every
 * required completion flag is set. initWithParams must run before start: it always requires the
 * file flag and also requires the DRM flag when the params ask for DRM authorization. onFinish
 * supplies the file flag, and onProgress triggers ensureDrmAuth, which supplies the DRM flag
 * directly or through DrmAuthCallback. markFlagDone then updates the book row, broadcasts the
 * result and moves on to the next waiting task.
 */
package app.download;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DownloadMessages;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtil;

import app.book.LocalFileItem;
import app.bookshelf.sync.CloudSyncManager;
import app.download2.BookShelfIntentHelper;
import app.download2.WebJsBridge;
import app.resource.ResourceUpdater;
import app.eltetro.DrmTokenTask;
import app.eltetro.ReadOrderTaskManager;
import download.DownloadTask;

import java.util.HashMap;

class Ebk3DownloadTask extends DownloadTask {

    public Ebk3DownloadTask() {
    }
    private int bookId;
    private boolean needDrmAuth;
    private boolean drmEnabled;
    private boolean pendingResourceType;
    private int completedFlags = 0;
    /**
     * The bit set that markFlagDone compares against; it starts with only FLAG_FILE.
     */
    private int requiredFlags = FLAG_FILE;
    private static final int FLAG_FILE = 1;
    private static final int FLAG_DRM = 2;
    /**
     * FLAG_DRM and FLAG_AUTH share the value 2, so the bit required in initWithParams is the same
     * bit that ensureDrmAuth and DrmAuthCallback mark.
     */
    private static final int FLAG_AUTH = 2;

    public void initWithParams(int resource, String path, String saveTo, int version, HashMap<String, Object> params) {
        super.init(URL.appendURLParam(path), saveTo, version, true);
        setParamsMap(params);
        bookId = resource;
        // params must be non-null, because it is read here before the null check below.
        pendingResourceType = isResourceTypeOne(params.get("resourceType"));
        // DRM handling applies only when getDRMAuth is present and parseFileType of the save path
        // returns 5.
        if (params != null && params.get("getDRMAuth") != null && 5 == LocalFileItem.parseFileType(saveTo)) {
            needDrmAuth = isDrmAuthRequired(params.get("bookVersion"), ((Boolean) params.get("getDRMAuth")).booleanValue());
            drmEnabled = needDrmAuth;
            if (needDrmAuth) {
                requiredFlags |= FLAG_DRM;
            }
        }
    }

    /**
     * Returns true only for an Integer bookVersion of at least 2 together with effective true, so
     * version 1 or a missing version gives false.
     */
    private boolean isDrmAuthRequired(Object obj, boolean effective) {
        boolean ret = false;
        if (obj == null) {
            ret = false;
        } else if ((Integer) obj >= 2 && effective) {
            ret = true;
        }
        return ret;
    }

    private boolean isResourceTypeOne(Object obj) {
        return obj == null ? false : ((Integer) obj).intValue() == 1;

    }

    @Override
    public void start() {
        // The start broadcast goes out before the base class starts, and onProgress runs right
        // after so that a progress message is sent and any pending DRM or resource work is tried
        // at once.
        reportStartStatus();
        super.start();
        onProgress();
    }

    @Override
    public void pause() {
        super.pause();
        reportPauseStatus();
        // Starting the next waiting task is posted to the application handler instead of being run
        // inline.
        IreaderApplication.getInstance().getHandler().post(new StopTaskRunnable(this));
    }

    @Override
    public void waiting() {
        LOG.I("ebk3", "waiting");
        super.waiting();
        reportWaitingStatus();
    }

    @Override
    public void cancel() {
        super.cancel();
        reportRemovedStatus();
        // The book row keyed by this file path is deleted along with the task.
        DBAdapter.getInstance().deleteBook(mDownloadInfo.filePath);
    }

    @Override
    public void onFinish() {
        // Reaching the end of the file sets only the file flag, so when DRM is required
        // markFlagDone still waits for the auth flag.
        markFlagDone(FLAG_FILE);
    }

    @Override
    public void save() {
        BookItem book = null;
        boolean updating = false;
        String path = mDownloadInfo.filePath;
        // An existing row is reused only when its file lies under the current storage path and its
        // type is not 24; otherwise a new BookItem is built for this file.
        book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath, String.valueOf(bookId));
        if (book != null && book.mFile != null) {
            if (!book.mFile.startsWith(StorageUtil.getStoragePath())) {
                book = null;
            }
        }
        if (null == book || book.mType == 24) {
            book = new BookItem();
            book.mFile = mDownloadInfo.filePath;
        } else {
            if (mIsDownloadSyncBook) {
                book.mFile = mDownloadInfo.filePath;
                CloudSyncManager.getInstance().updateBookFile(book);
            } else {
                // When the stored path differs, the task is registered again and restarted, under
                // the stored path if that path lies under storage and under the current path
                // otherwise.
                if (!book.mFile.equals(path)) {
                    BookDownloadManager.getInstance().removeTask(mDownloadInfo.filePath);
                    if (book.mFile.startsWith(StorageUtil.getStoragePath())) {
                        mDownloadInfo.filePath = book.mFile;
                    }
                    BookDownloadManager.getInstance().addTask(this);
                    BookDownloadManager.getInstance().startTask(mDownloadInfo.filePath);
                }
            }
            updating = true;
        }
        book.mName = FILE.getNameNoPostfix(mDownloadInfo.filePath);
        book.mBookID = bookId;
        book.mDownUrl = mDownloadInfo.url;
        book.mReadTime = System.currentTimeMillis();
        // Type 5 is used for an .epub extension and 9 for any other extension.
        book.mType = "epub".equalsIgnoreCase(FILE.getExt(book.mFile)) ? 5
                : 9;

        // mDownStatus stays at 3 until markFlagDone sets it to 0.
        book.mDownStatus = 3;
        book.mDownTotalSize = 0;
        long ret = -1;

        if (mIsDownloadSyncBook) {
            book.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(CloudSyncManager.getCoverUrl(book.mType, book.mBookID));
        } else {
            book.mCoverPath = PATH.getCoverPathName(mDownloadInfo.filePath);
        }

        // Each resource field falls back to 0 or an empty string when its param is missing or has
        // another type.
        Object obj = params.get("resourceId");
        book.mResourceId = (obj == null || !(obj instanceof Integer)) ? 0 : ((Integer) obj);
        obj = params.get("resourceName");
        book.mResourceName = (obj == null || !(obj instanceof String)) ? "" : ((String) obj);
        obj = params.get("resourceType");
        book.mResourceType = (obj == null || !(obj instanceof Integer)) ? 0 : ((Integer) obj);
        obj = params.get("resourceVersion");
        book.mResourceVersion = (obj == null || !(obj instanceof Integer)) ? 0 : ((Integer) obj);
        // Sync books go through insertUpdateBook, reused rows are updated, and only new rows get
        // bookSrc and the shelf's current class.
        if (mIsDownloadSyncBook) {
            ret = DBAdapter.getInstance().insertUpdateBook(book, 0);
        } else {
            if (updating) {
                ret = DBAdapter.getInstance().updateBook(book);
            } else {
                obj = params.get("bookSrc");
                book.mBookSrc = (obj == null || !(obj instanceof Integer)) ? 0 : ((Integer) obj);
                book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                ret = DBAdapter.getInstance().insertBook(book);
            }
        }

        // A negative ret or a sync book sends a false result; otherwise a toast is shown unless
        // notShowToast is true.
        if (ret >= 0 && !mIsDownloadSyncBook) {
            obj = params.get("notShowToast");
            boolean notShowToast = (obj == null || !(obj instanceof Boolean)) ? false : ((Boolean) obj);
            if (!notShowToast) {
                APP.showToast(FILE.getNameNoPostfix(mDownloadInfo.filePath) + DownloadMessages.TIP_DOWNLOAD_COMPLETE);
            }
            BookShelfIntentHelper.sendDownloadResult(bookId, true);
        } else {
            BookShelfIntentHelper.sendDownloadResult(bookId, false);
        }
    }

    @Override
    protected void onProgress() {
        Message msg = new Message();
        msg.what = 121;
        Bundle b = new Bundle();
        b.putSerializable("downloadInfo", mDownloadInfo);
        msg.setData(b);

        if (mDownloadInfo.status == 1) {
            reportDownloadingStatus((float) mDownloadInfo.progress);
        }
        APP.sendMessage(msg);
        // needDrmAuth is cleared before ensureDrmAuth is called, so the token request is made at
        // most once per task.
        if (needDrmAuth) {
            needDrmAuth = false;
            ensureDrmAuth();
        }
        // Retried on every progress call until the book row exists, then the row is set to type 1
        // and passed to ResourceUpdater once.
        if (pendingResourceType) {
            BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath, String.valueOf(bookId));
            if (book != null) {
                book.mResourceType = 1;
                new ResourceUpdater().update(book, null, 0);
                pendingResourceType = false;
            }
        }

    }


    @Override
    protected void onError() {
        // pause broadcasts the paused state and schedules the next waiting task before the failed
        // state is sent.
        pause();
        reportFailedStatus();
        Bundle d = new Bundle();
        d.putString("cloudBookPathTmp", mCloudTmpPath);
        // Message 124 carries the cloud temp path in a bundle, and message 120 follows with the
        // file path.
        APP.sendMessage(124, mDownloadInfo.filePath, d);
        APP.sendMessage(120, mDownloadInfo.filePath);
    }

    @Override
    protected void onFileTotalSize() {
        // If the row is missing, the error is logged and the total size is not stored.
        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
        if (book == null) {
            LOG.E("ebk3", "onFileTotalSize db error");
            return;
        }
        book.mDownTotalSize = mDownloadInfo.totalSize;
        LOG.E("onFileTotalSize:", "onFileTotalSize:" + book.mDownTotalSize);
        DBAdapter.getInstance().updateBook(book);
    }

    private void ensureDrmAuth() {
        if (drmEnabled) {
            // An existing DRM file for this book sets the auth flag at once; otherwise a token
            // task is queued at the front with a callback that marks the same flag.
            if (FILE.isExist(DrmFilePaths.getDrmFilePath(bookId))) {
                markFlagDone(FLAG_AUTH);
            } else {
                DrmTokenTask task = new DrmTokenTask(bookId, -9527, false);
                ReadOrderTaskManager.getInstance().setFrontTask(task, new DrmAuthCallback(this));

            }
        }
    }

    /**
     * synchronized so that the file flag and the auth flag, which come from separate callbacks,
     * are combined one at a time. With DRM, requiredFlags is 3: the file flag gives 1 and the task
     * waits, then the auth flag gives 3 and the task finishes. Without DRM, requiredFlags is 1 and
     * the file flag alone finishes the task.
     */
    synchronized void markFlagDone(int flag) {
        completedFlags |= flag;
        if ((completedFlags & requiredFlags) == requiredFlags) {
            // The task leaves the manager first, so a missing row still ends it, with a failed
            // broadcast and message 120.
            BookDownloadManager.getInstance().removeTask(mDownloadInfo.filePath);

            BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
            if (null == book) {
                reportFailedStatus();
                APP.sendMessage(120, mDownloadInfo.filePath);
                return;
            }
            book.mDownStatus = 0;
            DBAdapter.getInstance().updateBook(book);
            reportFinishedStatus();
            // Message 122 follows every successful finish, while message 123 is sent only when
            // notShowToast is not true.
            APP.sendMessage(122, mDownloadInfo.filePath);
            Object obj = params.get("notShowToast");
            boolean notShowToast = (obj == null || !(obj instanceof Boolean)) ? false : ((Boolean) obj);
            if (!notShowToast) {
                APP.sendMessage(123, mDownloadInfo.filePath);
            }

            // A sync download whose cloud temp path still has a registered task finishes that task
            // instead of starting the next waiting one.
            if (mIsDownloadSyncBook && BookDownloadManager.getInstance().getTask(mCloudTmpPath) != null) {
                BookDownloadManager.getInstance().getTask(mCloudTmpPath).finish();
            } else {
                BookDownloadManager.getInstance().startNextWaitingTask();
            }
        }
    }

    /**
     * These helpers broadcast the current progress with a status code: 3 waiting, -2 started, 2
     * paused, -1 failed, 4 finished, 1 downloading and 0 removed.
     */
    private void reportWaitingStatus() {
        WebJsBridge.sendDownloadBroadcast(bookId, 3, (float) mDownloadInfo.progress);
    }

    private void reportStartStatus() {
        WebJsBridge.sendDownloadBroadcast(bookId, -2, (float) mDownloadInfo.progress);
    }

    private void reportPauseStatus() {
        WebJsBridge.sendDownloadBroadcast(bookId, 2, (float) mDownloadInfo.progress);
    }

    private void reportFailedStatus() {
        WebJsBridge.sendDownloadBroadcast(bookId, -1, (float) mDownloadInfo.progress);
    }

    private void reportFinishedStatus() {
        WebJsBridge.sendDownloadBroadcast(bookId, 4, (float) mDownloadInfo.progress);
    }

    private void reportDownloadingStatus(float progress) {
        WebJsBridge.sendDownloadBroadcast(bookId, 1, (float) mDownloadInfo.progress);
    }

    private void reportRemovedStatus() {
        WebJsBridge.sendDownloadBroadcast(bookId, 0, (float) mDownloadInfo.progress);
    }
}
