/*
 * Downloads one chapter file for a book and, on arrival, appends it to the book file and opens it.
 * ChapTaskManager builds it with prepare and runs it. The arrival path posts
 * ChapDownloadFinishRunnable, which appends at once when the book file exists, or else first
 * fetches the book header through requestHeader and ChapDownloadHttpListener. The failure path
 * posts ChapDownloadStartRunnable, which cancels the task and sends message 112. The flags
 * shouldOpen and openAfterDownload, both set by prepare, decide whether anything opens and whether
 * it opens by chapter message or as a whole book.
 */
package app.download;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.CacheHttpChannel;
import app.bookshelf.sync.InternalBookManager;
import report.ReportFilter;
import reportcommon.ApiUrls;
import reportupload.ReportType;

import download.DownloadTask;

/**
 *
 * ChapDownload 章节下载任务类
 *
 */
public class ChapDownload extends DownloadTask {

    public static final int STATE_IDLE = 0;
    public static final int MAX_RETRY = 5;

    private int bookId;
    private int chapIndex;
    private boolean openAfterDownload;
    private CacheHttpChannel httpRequest;
    private CacheHttpChannel backupRequest;
    boolean shouldOpen;
    String bookPath;

    /**
     * Every chapter task may switch CDN and saves with file type cap.
     */
    public ChapDownload() {
        enableSwitchCdn(true);
        setFileType("cap");
    }

    /**
     * 初始化下载参数
     *
     * @param bookId   书籍Id
     * @param chapId   第几章
     * @param chapURL  服务器章节地址
     * @param bookPath 本地书籍路径
     * @param chapPath 本地章节路径
     */
    public void prepare(int bookId, int chapId, String chapURL, String bookPath, String chapPath) {
        // The chapter URL gets the common URL parameters before the base task takes it; appending
        // mode is on and the download type is 0.
        super.init(URL.appendURLParam(chapURL), chapPath, 0, true);
        this.bookId = bookId;
        this.chapIndex = chapId;
        this.bookPath = bookPath;
        this.shouldOpen = true;
        this.openAfterDownload = true;
        // Any stale chapter file at chapPath is deleted, so each prepared download starts from no
        // file.
        FILE.delete(chapPath);
    }

    /**
     * 禁止自动打开章节
     */
    public void disableAutoOpen() {
        // With shouldOpen false, the finish runnable still frees the task and starts the next one,
        // but neither appends nor opens the chapter.
        shouldOpen = false;
    }

    @Override
    public void cancel() {
        // Header requests are also stopped and their partial files deleted, so a cancel during the
        // header fetch leaves no half-written book file.
        super.cancel();
        if (httpRequest != null) {
            httpRequest.cancel();
            httpRequest.deletePartialFile();
            httpRequest = null;
        }
        if (backupRequest != null) {
            backupRequest.cancel();
            backupRequest.deletePartialFile();
            backupRequest = null;
        }
    }

    /**
     * 追加章节并打开书籍
     */
    final void appendAndOpen() {
        // When APP.canBookAppend refuses the book, only the loading dialog is closed and nothing
        // is opened.
        if (!APP.canBookAppend(bookPath)) {
            // 取消loading框
            APP.hideProgressDialog();
        } else {
            String ext = FILE.getExt(bookPath);
            if (ext != null && "epub".equalsIgnoreCase(ext)) {
                // EPUB books use their own append and send no failure report.
                core.appendEpubFile(bookPath, mDownloadInfo.filePath);
            } else {
                // 追加 书籍路径 章节路径
                ZLError error = new ZLError();
                boolean appendResult = core.appendChapFile(bookPath, mDownloadInfo.filePath, bookId, error);
                if (ReportFilter.shouldReport(bookPath) && !appendResult && error.code != 205) {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("book_id", "" + bookId);
                    params.put("bookPath", bookPath);
                    String chapterPath = mDownloadInfo.filePath;
                    if (FILE.isExist(chapterPath + ".error")) {
                        chapterPath = chapterPath + ".error";
                    }
                    params.put("chapPath", chapterPath);
                    params.put("scene_reason_code", "" + error.code);
                    params.put("error_msg", "on ChapDownload.appendAndOpen::" + error.toString());
                    params.put("scene_reason", "5");
                    ApiUrls.report(ReportType.OPEN_BOOK, params);
                }
            }
            // The book becomes current whichever append ran, before either open path.
            APP.setCurrBook(bookPath, 2);
            // openAfterDownload picks a chapter-open message for bookPath and chapIndex, or a
            // whole-book open through notifyOpenBook.
            if (openAfterDownload) {
                ChapTaskManager.sendChapMessage(bookPath, chapIndex, false);
            } else {
                notifyOpenBook();
            }
        }
    }

    @Override
    public void onDownloadComplete() {
        IreaderApplication.getInstance().getHandler().post(new ChapDownloadStartRunnable(this));
    }

    @Override
    public void onDownloadFailed() {
        IreaderApplication.getInstance().getHandler().post(new ChapDownloadFinishRunnable(this));
    }

    /** The chapter file arrived: onDownloadFailed is this task's arrival (header, append, open). */
    @Override
    protected void onFinish() {
        onDownloadFailed();
    }

    /** The download failed: onDownloadComplete is this task's end without its file (message 112). */
    @Override
    protected void onError() {
        onDownloadComplete();
    }

    /**
     * Fetches the book header file for bookId into bookPath; its listener appends and opens the
     * chapter when event 7 arrives.
     */
    final void requestHeader() {
        String headerTaskUrl = URL.appendURLParam(URL.URL_HEADER_DOWNLOAD + bookId);
        httpRequest = new CacheHttpChannel();
        httpRequest.setAttachment(String.valueOf(chapIndex));
        httpRequest.setEventListener(new ChapDownloadHttpListener(this));
        httpRequest.getFile(headerTaskUrl, bookPath);
    }

    @Override
    public void setURL(String url) {
        // Every URL set on the task carries InternalBookManager's source parameter for this task's
        // bookId.
        super.setURL(InternalBookManager.getInstance().appendSrcParam(url, bookId));
    }

    @Override
    public void save() {
        // Without a book path nothing is saved. Otherwise a book record of type 10 is inserted,
        // named after the file and pointing at its cover path, but only if none exists for the
        // path.
        if (bookPath == null || bookPath.length() == 0) {
            return;
        }
        BookItem item = DBAdapter.getInstance().queryBook(bookPath);
        if (item == null) {
            item = new BookItem();
            item.mFile = bookPath;
            item.mName = FILE.getNameNoPostfix(item.mFile);
            item.mCoverPath = PATH.getCoverPathName(bookPath);
            item.mBookID = bookId;
            item.mType = 10;
            DBAdapter.getInstance().insertBook(item);
        }
    }

    /**
     * 校验章节文件CRC
     *
     * @param path 本地保存的文件路径
     */
    @Override
    protected boolean checkCrc(String path) {
        // Validation of the downloaded file is delegated to the native EBK3 chapter CRC check.
        return core.checkEbk3ChapCRC(path);
    }

    /**
     * 禁止下载章节完成后打开书籍
     */
    public void disableOpenAfterDownload() {
        openAfterDownload = false;
    }

    private void notifyOpenBook() {
        BaseBook.createBook(bookPath);
        APP.sendEmptyMessage(10112);
    }
}
