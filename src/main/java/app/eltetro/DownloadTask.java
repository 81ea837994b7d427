/*
 * Downloads one epub file for a book through the download manager. It reuses a running or queued
 * transfer for the same path before creating a new one. markRunning attaches a DownloadListener,
 * which completes or fails this task. The state overrides cancel, pause or restart that transfer.
 * filePath is the key the manager uses to track the transfer.
 */
package app.eltetro;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.STR;

import app.valvivio.ValviVioDownloadManager;

/*
 * 下载epub书籍
 */
public final class DownloadTask extends EpubTask {

    /**
     * Also serves as the task type, and names the book directories created in the constructor.
     */
    int bookId;

    private String downloadUrl;
    String filePath;
    private String fileType;
    private boolean switchCdn;

    /**
     * The underlying transfer, which stays null until the first markRunning.
     */
    download.DownloadTask downloader;
    download.DownloadTask.TaskListener listener;
    ValviVioDownloadManager downloadManager;

    public DownloadTask(int bookId, String downloadUrl, String filePathName) {
        this(bookId, downloadUrl, filePathName, false, null);
    }

    public DownloadTask(int bookId, String downloadUrl, String filePathName, boolean switchCdn, String fileType) {
        // Bad input is rejected at construction, so a task never exists without a positive id, a
        // URL and a path.
        if ((bookId <= 0) || STR.isEmpty(downloadUrl) || STR.isEmpty(filePathName)) {
            throw new RuntimeException("bookId or downloadUrl or filePathName can not be null");
        }
        AccountBase.refreshAccountState();
        this.switchCdn=switchCdn;
        this.fileType=fileType;
        this.bookId = bookId;
        // Common query parameters are appended once here, and getTaskKey uses the extended URL.
        this.downloadUrl = URL.appendURLParam(downloadUrl);
        this.filePath = filePathName;
        downloadManager = ReadOrderTaskManager.getInstance().getReadConfig();
        // 创建图书目录
        String _bookPath = PATH.getValviVioBookDir(this.bookId);
        // Book and resource directories are created up front, before any transfer writes into
        // them.
        FILE.createDir(_bookPath);

        // 创建图书资源目录
        String bookResPath = PATH.getValviVioBookResDir(this.bookId);
        FILE.createDir(bookResPath);
    }

    @Override
    protected String getTaskKey() {
        return "DownloadTask_" + bookId + "_" + filePath + "_" + downloadUrl;
    }

    @Override
    protected int getTaskType() {
        return bookId;
    }

    @Override
    public void markRunning() {
        super.markRunning();
        // A transfer left from an earlier run is cancelled before a new one is looked up.
        if (downloader != null)
            downloader.cancel();

        int netType = Device.getNetType();
        if (netType == -1) {
            reportFailure("HTTP.NET_TYPE_INVALID");
            return;
        }

        downloader = downloadManager.getTask(filePath);
        // 真实任务单例缓存中未查找到任务,则去单例的等待队列中查找,再无则新建
        if (downloader == null) {
            downloader = downloadManager.getCommonTask(filePath);
            if (downloader == null) {
                downloader = new download.DownloadTask();
                // Only a freshly built downloader gets the URL, CDN switching and file type; a
                // reused one keeps its own settings.
                downloader.init(downloadUrl, filePath, 0, true, false);
                downloader.enableSwitchCdn(switchCdn);
                downloader.setFileType(fileType);
            }
        }

        // A new listener is attached on every run. The listener removes itself when the transfer
        // finishes, fails or is cancelled.
        listener = new DownloadListener(this);
        downloader.addDownloadListener(listener);

        // 之前在等待中
        if (downloadManager.isWaiting(filePath)) {
            // 正等待中...若并行数线已满,则刷新等待顺序(还是在等待队列中)
            if (downloadManager.getDownloadingCount() >= downloadManager.getMaxConcurrent()) {
                // When all slots are busy and this transfer is not the first running one,
                // waiting() re-queues it instead of starting it.
                if (downloadManager.getFirstDownloadingTask() != downloader)
                    downloader.waiting();
            }
            // 否则立即尝试下载
            else
                downloader.start();
        }
        // 之前在下载中或新建的任务,加入真实任务单例中
        else
            downloadManager.startTask(filePath, downloader);
    }

    @Override
    public void markFailed() {
        super.markFailed();
        if (downloader != null)
            downloader.cancel();
    }

    @Override
    public void markDone() {
        super.markDone();
        // Done pauses rather than cancels, so resume() can restart the same transfer.
        if (downloader != null)
            downloader.pause();
    }

    @Override
    public void resume() {
        super.resume();
        if (downloader != null)
            downloader.reStart();
    }

}
