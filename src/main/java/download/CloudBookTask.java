/*
 * Fetches a book held on the cloud shelf. Instead of saving a file, it requests the book data by
 * id through a CacheHttpChannel whose CloudSyncListener hands the reply to the web bridge. Its
 * DownloadInfo2 is keyed by the book's uuid and starts paused. pause and finish each post a task
 * to the application handler so that BookDownloadManager starts the next waiting download.
 */
package download;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.CacheHttpChannel;

import app.book.BookInfo2;
import app.download.BookDownloadManager;

/**
 * 云书籍下载任务
 */
public class CloudBookTask extends DownloadTask {
    public static final String CLOUD_BOOK_PATH_TMP = "cloudBookPathTmp";

    BookInfo2 cloudBook;
    private String downloadUrl;

    public CloudBookTask(BookInfo2 book) {
    	this.cloudBook = book;
        mIsDownloadSyncBook = true;
        downloadUrl = URL.appendURLParam(URL.URL_BOOKSHELF_DOWNLOAD_BOOK + book.bookId);
        // Not resumable and with no temp file, so DownloadInfo2 deletes any file already at the
        // uuid path.
        mDownloadInfo = new DownloadInfo2(book.getOrCreateUuid(), downloadUrl, 0, false, false);
        mDownloadInfo.status = STATUS_PAUSE;

    }
    
    @Override
    public void start() {
        mDownloadInfo.status = STATUS_RUN;
        httpChannel = new CacheHttpChannel();
        httpChannel.setEventListener(new CloudSyncListener(this));
        httpChannel.request(downloadUrl);
    }
  
    @Override
    public void setDownloadStatus(int status) {
        if (mDownloadInfo != null) {
            mDownloadInfo.status = status;
        }
    }
    
    @Override
    public void reStart() {
        // Reuses the channel made by start, so start must have run first.
        httpChannel.request(downloadUrl);
    }
	
	@Override
    protected void notifyError() {
        // Pausing first also frees the queue slot; messages 124 and 120 carry the uuid path.
        pause();
        APP.sendMessage(124, mDownloadInfo.filePath);
        APP.sendMessage(120, mDownloadInfo.filePath);
    }
	
	@Override
	public void pause() {
        super.pause();
        IreaderApplication.getInstance().getHandler().post(new PauseManagerTask(this));
    }
    
	@Override
	public void finish() {
        // The task leaves the manager before its database record, if found, has its download
        // status cleared.
        BookDownloadManager.getInstance().removeTask(mDownloadInfo.filePath);
        BookItem bookInfo = DBAdapter.getInstance().queryBook(cloudBook.fileSize);
        if (bookInfo != null) {
            bookInfo.mDownStatus = 0;
            DBAdapter.getInstance().updateBook(bookInfo);
        }
        IreaderApplication.getInstance().getHandler().post(new FinishManagerTask(this));
    }
}
