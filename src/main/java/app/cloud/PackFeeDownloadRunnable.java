/*
 * Runs on the listener's handler and starts the chapter-pack download for the parsed cloud book,
 * with a PackFeeCallback that reports failure.
 */
package app.cloud;

import app.eltetro.DownloadDispatcher;

import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;

class PackFeeDownloadRunnable implements Runnable {
    
    final BookDownloadListener owner;
    final CloudBook cloudBook;
    final ChapPackFeeInfo feeInfo;
    
    PackFeeDownloadRunnable(BookDownloadListener owner, CloudBook cloudBook, ChapPackFeeInfo feeInfo) {
        this.owner = owner;
        this.cloudBook = cloudBook;
        this.feeInfo = feeInfo;
    }
    
    @Override
    public void run() {
        DownloadDispatcher.getInstance().downloadChapPackWithListener(cloudBook.resource, 4,
                feeInfo, new PackFeeCallback(this), null);
        // The shelf flag is set as soon as the request is handed off, not when the download ends.
        owner.book.mIsInBookShelf = true;
        owner.listener.onItemToggled(owner.book.getBookPath(), false);
    }
}
