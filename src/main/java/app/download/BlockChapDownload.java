package app.download;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.CacheHttpChannel;

import download.DownloadTask;

/**
 *
 * BlockChapDownload 阻塞章节下载，完成后调用回调通知调用者
 *
 */
public class BlockChapDownload extends DownloadTask {

    private int chapIndex;
    private CacheHttpChannel httpRequest;

    int bookId;
    String bookPath;
    /**
     * This must be set before start(), because start, completion and header loading all call it
     * without checking for null.
     */
    BlockDownloadCallback callback;

    /**
     * 参数初始化
     *
     * @param chapURL  服务器章节地址
     * @param bookPath 本地书籍地址
     * @param chapPath 本地章节地址
     * @param bookId   书籍Id
     * @param chapId   第几章节
     */
    public BlockChapDownload(String chapURL, String bookPath, String chapPath, int bookId, int chapId) {
        super.init(chapURL, chapPath, 0, true);
        this.bookId = bookId;
        this.chapIndex = chapId;
        this.bookPath = bookPath;
        // Any earlier chapter file at this path is deleted before downloading.
        FILE.delete(chapPath);
    }

    public void setCallback(BlockDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDownloadComplete() {
        callback.onDownloadFinished();
    }

    @Override
    protected void onDownloadFailed() {
        // When the book file already exists, the chapter is appended on the handler. Otherwise the
        // header is downloaded and the append happens after it arrives.
        if (FILE.isExist(bookPath)) {
            IreaderApplication.getInstance().getHandler().post(new BlockChapFinishRunnable(this));
        } else {
            requestHeader();
        }
    }

    /** The chapter file arrived: onDownloadFailed is this task's arrival (append, or header first). */
    @Override
    protected void onFinish() {
        onDownloadFailed();
    }

    /** The download failed: onDownloadComplete is this task's end without its file. */
    @Override
    protected void onError() {
        onDownloadComplete();
    }

    @Override
    public void start() {
        callback.onStart();
        super.start();
    }

    private void requestHeader() {
        String headerTaskUrl = URL.appendURLParam(URL.URL_HEADER_DOWNLOAD + bookId);
        httpRequest = new CacheHttpChannel();
        httpRequest.setAttachment(String.valueOf(chapIndex));
        httpRequest.setEventListener(new BlockChapHttpListener(this));
        httpRequest.getFile(headerTaskUrl, bookPath);
    }
}
