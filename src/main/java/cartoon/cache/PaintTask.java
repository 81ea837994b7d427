/*
 * Drives one paint download for a book and reports each state change to PaintTaskManager, which
 * broadcasts it as an app message. A task built with a URL downloads straight away. A task built
 * without one first registers a HeadDownloadTask with CartoonHeadManager, and when that job
 * reports event 1, the download starts from the path stored in the loaded head. The inner
 * PaintDownloader forwards its lifecycle hooks to the outer task's report methods. A finished
 * transfer can also start a DRM token request when the DRM part file is missing.
 */
package cartoon.cache;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonDrmTask;
import com.torbedor.iReader.cartoon.CartoonHeadLoader.PageItem;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.core.drm.DrmFilePaths;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import download.DownloadInfo2;
import download.DownloadTask;

public class PaintTask {
    /**
     * Parsed with Integer.parseInt in onDownloading, so it must hold a decimal number there.
     */
    public String bookId;
    /**
     * Holds the head name from the four-argument constructor, or an empty string for the URL form,
     * and becomes the HeadDownloadTask's first argument.
     */
    protected String headPath;
    public String paintName;
    public int paintId;
    /**
     * Passed to the head job through setUrl rather than used as a file path here.
     */
    protected String paintPath;
    public String paintUrl;
    private PaintDownloader downloader;
    /**
     * Set only when startDownload takes the head route, so cancelTask skips it while it is null.
     */
    private HeadDownloadTask job;
    /**
     * When true, a head delivered through event 1 is also handed back to
     * CartoonHeadManager.notifyHead after the download starts.
     */
    boolean paused;

    /**
     * Handles head-job events by number: 1 loads the head named by item.taskKey and downloads from
     * it, 2 calls onCompleted, and 3 cancels this paint through the manager.
     */
    private TaskEventListener callback = new TaskEventListener() {
        @Override
        public void onEvent(int event, PageItem item) {
            switch (event) {
                case 1:
                    CartoonVolume volume = CartoonHeadManager.getInstance().loadHead(item.taskKey);
                    // A head that cannot be loaded is reported through onCompleted instead of
                    // starting a download.
                    if (volume == null) {
                        onCompleted();
                        return;
                    }
                    // volume.path serves as the download URL and item.filePath as the target file.
                    startDownload(item.filePath, volume.path);
                    if (PaintTask.this.paused) {
                        CartoonHeadManager.getInstance().notifyHead(item.bookType, item, volume);
                        return;
                    }
                    return;
                case 2:
                    onCompleted();
                    return;
                case 3:
                    PaintTaskManager.getInstance().cancelPaint(PaintTask.this.bookId, item.paintId);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Each control hook, namely start, pause, waiting, cancel and cancelDownload, runs the base
     * behaviour and then calls sendFailed. onError reports through onCompleted, onFinish through
     * onDownloading and onDownloadComplete through onFinished.
     */
    private class PaintDownloader extends DownloadTask {
        private PaintDownloader() {
        }

        @Override
        protected void onError() {
            super.onError();
            onCompleted();
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            onDownloading();
        }

        @Override
        protected void onDownloadComplete() {
            super.onDownloadComplete();
            onFinished();
        }

        @Override
        public void start() {
            try {
                super.start();
                // Reached only when super.start returns normally; an exception skips it and is
                // only printed.
                sendFailed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void pause() {
            super.pause();
            sendFailed();
        }

        /**
         * After saving, the book entry is created or renamed from the head's book name, if the head
         * file can be read.
         */
        @Override
        public void save() {
            super.save();
            String headPath = PATH.getCartoonPaintHeadPath(bookId, String.valueOf(paintId));
            CartoonVolume makeBean = CartoonHeadManager.getInstance().loadHead(headPath);
            if (makeBean != null) {
                CartoonUtils.createOrRenameBook(bookId, paintId, 1, makeBean.name);
            }
        }

        @Override
        public void waiting() {
            super.waiting();
            sendFailed();
        }

        @Override
        public void cancel() {
            super.cancel();
            sendFailed();
        }

        @Override
        public void cancelDownload() {
            super.cancelDownload();
            sendFailed();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Leaves the downloader URL empty, so startDownload() takes the head route and gets its URL
     * later from the loaded head.
     */
    protected PaintTask(String bookId, int idx, String url, String path) {
        this.bookId = bookId;
        this.paintId = idx;
        this.headPath = url;
        this.paintPath = path;
        this.downloader = new PaintDownloader();
        this.downloader.init("", PATH.getPaintPath(bookId, String.valueOf(this.paintId)), 0, true);
        this.paused = false;
    }

    /**
     * The URL goes to the downloader after appendURLParam, so startDownload() downloads without
     * fetching a head.
     */
    protected PaintTask(String bookId, int index, String url) {
        this.bookId = bookId;
        this.paintId = index;
        this.headPath = "";
        this.downloader = new PaintDownloader();
        this.downloader.init(URL.appendURLParam(url), PATH.getPaintPath(bookId, String.valueOf(this.paintId)), 0, true);
        this.paused = false;
    }

    /**
     * Null only when no downloader exists; both constructors create one.
     */
    public DownloadInfo2 getDownloadInfo() {
        return this.downloader == null ? null : this.downloader.mDownloadInfo;
    }

    /**
     * A non-empty URL downloads straight away; otherwise a head job is queued and its callback
     * later calls startDownload.
     */
    protected void startDownload() {
        if (!StringUtil.isEmpty(this.downloader.mDownloadInfo.url)) {
            startDownload(PATH.getPaintPath(bookId, String.valueOf(this.paintId)), this.downloader.mDownloadInfo.url);
            return;
        }
        String bookHeadPath = PATH.getCartoonPaintHeadPath(this.bookId, String.valueOf(this.paintId));
        String bookPath = PATH.getPaintPath(this.bookId, String.valueOf(this.paintId));
        PageItem pageItem = new PageItem(this.bookId, this.paintId, 0, bookPath, 11, bookHeadPath);
        this.job = new HeadDownloadTask(this.headPath, pageItem);
        this.job.setUrl(this.paintPath);
        CartoonHeadManager.getInstance().addHead(this.job);
        // setCallback runs after addHead but before startHead, so the callback is attached by the
        // time the job is started by its path.
        this.job.setCallback(this.callback);
        CartoonHeadManager.getInstance().startHead(this.job.getPath());
    }

    public void waitForSlot() {
        if (this.downloader != null) {
            this.downloader.waiting();
        }
    }

    /**
     * Cancels the head job too, so neither the head stage nor the file stage continues.
     */
    protected void cancelTask() {
        if (this.job != null) {
            this.job.cancel();
        }
        if (this.downloader != null) {
            this.downloader.cancel();
        }
    }

    protected void pauseTask() {
        if (this.downloader != null) {
            this.downloader.pause();
        }
    }

    final void onCompleted() {
        PaintTaskManager.getInstance().sendPaintStarted(this);
    }

    /**
     * Three outcomes: an empty URL goes to onCompleted, an existing file skips the transfer and
     * goes straight to onDownloading, and otherwise the downloader gets the URL and starts.
     * Example: a paint file already on disk is not fetched again.
     */
    final void startDownload(String path, String url) {
        if (StringUtil.isEmpty(url)) {
            onCompleted();
        } else if (FILE.isExist(path)) {
            onDownloading();
        } else if (this.downloader != null) {
            this.downloader.setURL(url);
            this.downloader.start();
        }
    }

    private void sendFailed() {
        PaintTaskManager.getInstance().sendPaintFailed(this);
    }

    /**
     * A non-numeric bookId makes parseInt throw NumberFormatException. A token is requested only
     * when no DRM part file exists for this book and paint.
     */
    private void onDownloading() {
        PaintTaskManager.getInstance().sendPaintDownloading(this);
        int bookIdNumber = Integer.parseInt(this.bookId);
        if (!FILE.isExist(DrmFilePaths.getDrmPartFilePath(bookIdNumber, this.paintId))) {
            new CartoonDrmTask(this.bookId, this.paintId, false, new CartoonDrmTask.DrmState()).requestTokenFromServer();
        }
    }

    private void onFinished() {
        // getDownloadInfo is non-null here because this runs from the downloader's own completion
        // hook.
        LOG.I("1Tasker", " Status:" + getDownloadInfo().status + " PaintId:" + this.paintId);
        PaintTaskManager.getInstance().sendPaintFinished(this);
    }
}
