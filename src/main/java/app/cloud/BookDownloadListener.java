/*
 * Turns the server's reply to a book-info request into local book state and UI callbacks. Code 0
 * hides the progress dialog and shows a network error toast. Code 5 parses the nested book info
 * and updates the shared LocalBook in place. It then either queues a chapter-pack download or
 * starts, resumes or skips a plain file download. Each listener callback is wrapped in a small
 * Runnable posted to the handler, and that Runnable reads the book's fields when it runs, so it
 * sees the values set here beforehand.
 */
package app.cloud;

import android.os.Handler;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.LocalBook;
import com.torbedor.iReader.core.valviVio.bean.ChapPackFeeInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import app.download.BookDownloadManager;
import cloud.talbetia.CloudBookDb;

import java.util.HashMap;

import org.json.JSONObject;

final class BookDownloadListener implements HttpEventListener {
    /**
     * Shared with every posted Runnable through its owner reference; this listener changes the
     * book's id, kind, format, path and shelf flag before posting.
     */
    final LocalBook book;
    final Handler handler;
    final CloudUtil.CloudItemListener listener;
    final ImageView coverView;
    
    BookDownloadListener(LocalBook book, Handler handler,
                         CloudUtil.CloudItemListener listener,
                         ImageView coverView) {
        this.book = book;
        this.handler = handler;
        this.listener = listener;
        this.coverView = coverView;
    }
    
    @Override
    public void onHttpEvent(HttpTask httpTask, int what, Object obj) {
        // Only codes 0 and 5 are acted on; 5 is expected to carry the reply body as a String, and
        // any other code is ignored.
        switch (what) {
            case 0:
                APP.hideProgressDialog();
                APP.showToast(R.string.download_net_error_tips);
                break;
            case 5:
                APP.hideProgressDialog();
                try {
                    if (obj != null) {
                        String str = (String)obj;
                        JSONObject json = new JSONObject(str);
                        // A reply without a "res" object gives null here, so the next call throws
                        // into the catch below and shows the same error toast.
                        json = json.optJSONObject("res");
                        String bookInfo = json.getString("bookInfo");
                        // 解析书籍数据
                        CloudBook cloudBook = CloudUtil.parseBookInfo(new JSONObject(bookInfo));
                        if (cloudBook != null) {
                            if (cloudBook.isValviVio) {
                                // A non-numeric server id throws NumberFormatException, which is
                                // also caught below.
                                int bookId = Integer.parseInt(cloudBook.bookId);
                                // The record is rewritten when the server id differs or the file
                                // is still a plain .epub, moving the book to a .zyepub path under
                                // the id-specific directory.
                                if (bookId != book.bookId ||
                                        book.getBookPath().endsWith(".epub")) {
                                    int oldBookId = book.bookId;
                                    book.bookId = bookId;
                                    book.bookKind = 1;
                                    book.bookFormat = 1;
                                    book.setBookPath(PATH.getValviVioBookDir(book.bookId) + cloudBook.bookName + ".zyepub");
                                    // The stored row is replaced by the old id, and the posted
                                    // callback gets that old id while the book already carries the
                                    // new one.
                                    CloudBookDb.getInstance().replaceBook(oldBookId, book);
                                    handler.post(new DownloadCallbackRunnable(this, oldBookId));
                                }
                                
                                // The pack request is queued whether or not the record was
                                // rewritten above.
                                ChapPackFeeInfo info = new ChapPackFeeInfo();
                                info.bookName = cloudBook.bookName + ".zyepub";
                                info.bookId = bookId;
                                info.startIndex = cloudBook.startIndex;
                                info.downloadURL = cloudBook.downloadUrl;
                                handler.post(new PackFeeDownloadRunnable(this, cloudBook, info));
                            } else {
                                // The reverse move: a book the server no longer flags, but still
                                // at a .zyepub path, is pointed at the same name with .epub under
                                // the general book directory.
                                if (book.isValviVio() && book.getBookPath().endsWith(".zyepub")) {
                                    String path = PATH.getBookDir() + FILE.getNameNoPostfix(book.getBookPath()) + ".epub";
                                    book.setBookPath(path);
                                    handler.post(new DownloadDoneRunnable(this, path));
                                }
                                if (FILE.isExist(book.getBookPath())) {
                                    handler.post(new DownloadReadyRunnable(this));
                                } else {
                                    // A task already known for this path is restarted instead of
                                    // being added a second time.
                                    if (BookDownloadManager.getInstance().hasTask(book.getBookPath())) {
                                        BookDownloadManager.getInstance().startTask(book.getBookPath());
                                    } else {
                                        // Resource fields are added only when the parsed book
                                        // carries catalog resource info.
                                        HashMap<String,Object> extra = new HashMap<String,Object>();
                                        extra.put("getDRMAuth",cloudBook.drmAuth);
                                        extra.put("bookVersion",cloudBook.bookVersion);
                                        if (cloudBook.resource != null && cloudBook.resource.catalogResInfo != null) {
                                            extra.put("resourceName",cloudBook.resource.catalogResInfo.resourceName);
                                            extra.put("resourceId",cloudBook.resource.catalogResInfo.resourceId);
                                            extra.put("resourceType",cloudBook.resource.type);
                                            extra.put("resourceVersion",cloudBook.resource.catalogResInfo.resourceVersion);
                                        }

                                        BookDownloadManager.getInstance().addTaskSimple(book.bookId,
                                                book.getBookPath(), 0, URL.appendURLParam(cloudBook.downloadUrl), true,extra);
                                    }
                                    // Set on the calling thread before the shelf Runnable is
                                    // posted, so the flag is already in place when the listener is
                                    // told.
                                    book.mIsInBookShelf = true;
                                    handler.post(new ShelfAddRunnable(this));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    APP.showToast(R.string.download_net_error_tips);
                    e.printStackTrace();
                }
                break;
        }
    }
}
