/*
 * When the book progress dialog is cancelled, the path it carries is cancelled as a task in
 * BookDownloadManager.
 */
package app.download;

import com.torbedor.iReader.app.APP;

/**
 * 进度条取消事件监听
 */
final class BookCancelListener implements APP.ProgressCancelListener {

    BookCancelListener() {
    }

    @Override
    public void onCancel(Object path) {

        BookDownloadManager.getInstance().cancelTask(((String) path));
    }
}
