/*
 * Runs one chapter-range pack download at a time through a single shared instance, tracked in
 * currentTask. startPackDownload turns a 1-based range into a PackDownloadTask and opens an
 * AssetSaveManager session of kind 6. The task then continues through restartTask until its range
 * is done. notifyTaskFinished tells the reader a chapter is ready, either with message 111 or
 * through ChapTaskManager, depending on whether ChapTaskManager was requesting when the pack
 * began. Setting autoStart to false creates tasks that skip these notifications.
 */
package app.download;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import app.fee.AssetSaveManager;
import download.DownloadManager;

public final class PackDownloadManager extends DownloadManager {
    public static final int MAX_TASKS = 3;
    private static PackDownloadManager instance;
    private boolean stopped = false;
    private boolean autoStart = true;

    /**
     * Package-visible so PackCancelListener can read it. notifyTaskFinished clears it and
     * restartTask replaces it.
     */
    PackDownloadTask currentTask;
    /**
     * Captured at each startPackDownload from ChapTaskManager.isRequesting and read only in
     * notifyTaskFinished.
     */
    private boolean cdnEnabled;

    private PackDownloadManager() {
        initTasks();
    }

    public static PackDownloadManager getInstance() {
        if (instance == null) {
            synchronized (PackDownloadManager.class) {
                instance = new PackDownloadManager();
                return instance;
            }
        }
        return instance;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * @param bookId        书籍ID
     * @param mPrice        价格
     * @param pChapterIndex 起始章节（从1开始）
     * @param nChapterId    结束章节（从1开始）
     * @param pUrl          请求地址
     * @param mChapUrl      打包下载地址
     * @param packPath      书籍文件路径
     * @return 打包文件路径，章节范围无效时为空串
     */
    public synchronized String startPackDownload(int bookId, String mPrice, int pChapterIndex, int nChapterId, String pUrl, String mChapUrl, String packPath) {
        String str = "";
        cdnEnabled = ChapTaskManager.getInstance().isRequesting();
        stopped = false;
        // Example: pChapterIndex 3 and nChapterId 7 give 0-based ids 2 and 6. A start of 0, or a
        // start after the end, returns "".
        int mStartId = pChapterIndex - 1;
        int mEndId = nChapterId - 1;
        if (mStartId >= 0 && mEndId >= 0 && mStartId <= mEndId) {

            //packPathName 下载打包之后的路径
            String packPathName = PATH.getPACKPathName(bookId, mStartId);//打包路径 和 章节路径 不一致
            //chapName     下载章节的路径
            String chapName = PATH.getChapPathName(bookId, mStartId);
            // The single-chapter session and task for the start chapter are dropped, so the pack
            // is the only fetch for that chapter.
            AssetSaveManager.getInstance().closeSession(chapName);
            ChapTaskManager.getInstance().removeTask(chapName);

            // An existing pack for the same book and start chapter is not replaced, but its path
            // is still returned.
            if (!hasTask(packPathName)) {
                currentTask = new PackDownloadTask();
                currentTask.setup(bookId, mStartId, mStartId, mEndId, mChapUrl, packPath, packPathName);
                if (!autoStart) {
                    currentTask.disableAppend();
                }
                addTask(currentTask);
                StringBuffer sb = new StringBuffer();
                sb.append("price=" + mPrice);
                sb.append("&bookId=" + bookId);
                String str2 = null;
                // price and bookId are appended with & when pUrl contains ? after its first
                // character, and with ? otherwise.
                if (pUrl.indexOf("?") > 0) {
                    str2 = pUrl + "&" + sb.toString();
                } else {
                    str2 = pUrl + "?" + sb.toString();
                }
                if (TextUtils.isEmpty(str2)) {
                    currentTask.start();
                } else {
                    AssetSaveManager.getInstance().openSession(str2, packPathName,6); //将pack 打包任务添加到队列中
                }
            }
            str = packPathName;
        }
        return str;
    }

    /**
     * Continues from the chapter the old task reached. The new task keeps the original
     * chapterIndex, book file and base URL, covers currentChapter to the end chapter, and stays
     * append-disabled if the old one was. It starts directly, without an AssetSaveManager session
     * or addTask.
     */
    public synchronized void restartTask(PackDownloadTask packDownloadTask) {
        int curChapId = packDownloadTask.getCurrentChapter();
        String packPath = PATH.getPACKPathName(packDownloadTask.getBookId(), curChapId);
        String chapterPath = PATH.getChapPathName(packDownloadTask.getBookId(), curChapId);
        ChapTaskManager.getInstance().removeTask(chapterPath);
        currentTask = null;
        currentTask = new PackDownloadTask();
        if (!packDownloadTask.isAppendEnabled()) {
            currentTask.disableAppend();
        }
        currentTask.setup(packDownloadTask.getBookId(), packDownloadTask.getChapterId(), curChapId, packDownloadTask.getEndChapter(), packDownloadTask.getUrl(), packDownloadTask.getFilePath(), packPath);
        if (currentTask != null)
            currentTask.start();
    }

    public synchronized void stopCurrent() {
        if (currentTask != null)
            cancelTask(currentTask.mDownloadInfo.filePath);
    }

    public synchronized int getPackProgress() {
        // Example: a pack begun at 0-based chapter 2 and restarted at 4 gives 4 - 2 = 2.
        return currentTask == null ? 0 : currentTask.getStartChapter() - currentTask.getChapterId();
    }

    public int getPackRemaining() {
        // Counts from the original start chapter, so range 2 to 6 gives 4 no matter how many
        // restarts happen.
        return currentTask == null ? 0 : currentTask.getEndChapter() - currentTask.getChapterId();
    }

    public void showProgress(String title, String message) {
        if (currentTask == null || currentTask.isAppendEnabled()) {
            APP.showProgressDialog(title, new PackCancelListener(this),
                    message);
        }
    }

    public void notifyTaskFinished(String path, String chapPath, int bookId, int chapterId) {
        // Skipped while the current task has appending disabled. Otherwise a message is sent only
        // if the book file exists, and currentTask is cleared either way.
        if (currentTask == null || currentTask.isAppendEnabled()) {
            if (FILE.isExist(path)) {
                if (cdnEnabled) {
                    Message message = new Message();
                    message.what = 111;
                    message.obj = chapPath;
                    APP.sendMessage(message);
                } else {
                    ChapTaskManager.sendChapMessage(path, chapterId, true);
                }
            }
            currentTask = null;
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Cancels by the current task's zip save path; currentTask itself stays set.
     */
    public void cleanupCurrent() {
        if (currentTask != null) {
            String url = currentTask.mDownloadInfo.filePath;
            if (!StringUtil.isEmpty(url)) {
                cancelTask(url);
            }
        }
    }
}
