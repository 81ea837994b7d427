/*
 * Downloads one chapter and posts its completion or failure to the app's main handler, where
 * ChapterSuccessTask or ChapterFailTask update ChapDownloadManager. It tags its URL with a source
 * parameter for its book and validates the content with a native chapter CRC check.
 */
package app.download;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.FILE;

import app.bookshelf.sync.InternalBookManager;
import download.DownloadTask;

public class ChapterDownloadTask extends DownloadTask {
    private int bookId;
    private int chapterId;

    public ChapterDownloadTask() {
        // Every chapter task enables CDN switching and uses file type "cap".
        enableSwitchCdn(true);
        setFileType("cap");
    }

    /**
     * Any existing file at path is deleted after init, so each setup begins without a previous
     * file. The total size is passed as 0.
     */
    public void setup(int bookId, int chapterId, String url, String path) {
        super.init(url, path, 0, true);
        this.bookId = bookId;
        this.chapterId = chapterId;
        FILE.delete(path);
    }

    @Override
    public void setURL(String str) {
        str = InternalBookManager.getInstance().appendSrcParam(str, this.bookId);
        super.setURL(str);
    }

    // 下载完成
    @Override
    protected void onDownloadComplete() {
        super.onDownloadComplete();
        IreaderApplication.getInstance().getHandler().post(new ChapterSuccessTask(this));
    }

    // 下载失败
    @Override
    protected void onDownloadFailed() {
        super.onDownloadFailed();
        IreaderApplication.getInstance().getHandler().post(new ChapterFailTask(this));
    }

    public int getBookId() {
        return this.bookId;
    }

    public int getChapterId() {
        return this.chapterId;
    }

    @Override
    protected boolean checkCrc(String str) {
        return core.checkEbk3ChapCRC(str);
    }
}
