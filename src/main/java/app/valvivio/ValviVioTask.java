/*
 * Download task whose hooks report progress to the app and keep the book record and the read-order
 * queue in step. start refreshes the account state and sends a ready message for recorded books;
 * onFileTotalSize saves the total size; onFinish marks the record done, notifies listeners and
 * either ends a cloud sync task or posts CompleteRunnable. Errors and cancelling go through pause,
 * which posts PauseRunnable so the queue moves on.
 */
package app.valvivio;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Book.BookItem;

import app.download.BookDownloadManager;

import app.eltetro.ReadOrderTaskManager;

import download.DownloadTask;

public final class ValviVioTask extends DownloadTask {
    private boolean notifyFinish = false;

    public ValviVioTask(boolean notifyFinish) {
        this.notifyFinish = notifyFinish;
        setRecvBufSize(4 * 1024);
    }

    @Override
    protected void onError() {
        // Pausing first posts PauseRunnable; messages 124 and 120 then go out before the parent's
        // error handling.
        pause();
        APP.sendMessage(124, mDownloadInfo.filePath);
        APP.sendMessage(120, mDownloadInfo.filePath);
        super.onError();
    }

    @Override
    public void start() {
        super.start();
        AccountBase.refreshAccountState();
        onStart();
    }

    @Override
    protected void onFileTotalSize() {
        // The total size is saved only when the file already has a database record.
        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
        if (book != null) {
            book.mDownTotalSize = mDownloadInfo.totalSize;
            DBAdapter.getInstance().updateBook(book);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendReadyMessage();
    }

    private void sendReadyMessage() {
        // The ready message is sent only for books already in the database, and it carries the
        // whole DownloadInfo plus a fromValviVio flag.
        if (DBAdapter.getInstance().queryBook(mDownloadInfo.filePath) != null) {
            //通知书库正在下载
            Message msg = new Message();
            msg.what = 121;
            Bundle data = new Bundle();
            data.putSerializable("downloadInfo", mDownloadInfo);
            data.putInt("fromValviVio", 1);
            msg.setData(data);
            APP.sendMessage(msg);
        }
    }

    @Override
    protected void onFinish() {
        // Status 4 is set first; a file with no record only gets message 120, so no listener is
        // called and no next task is started from here.
        mDownloadInfo.status = 4;
        ReadOrderTaskManager.getInstance().getReadConfig().removeTask(mDownloadInfo.filePath);

        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
        if (book == null) {
            APP.sendMessage(120, mDownloadInfo.filePath);
        } else {
            book.mDownStatus = 0;
            DBAdapter.getInstance().updateBook(book);

            if (listeners != null) {
                for (TaskListener listener : listeners) {
                    listener.onFinish();
                }
            }

            APP.sendMessage(122, mDownloadInfo.filePath);
            // Message 122 always goes out for a recorded book; 123 only when notifyFinish was
            // true.
            if (notifyFinish) {
                APP.sendMessage(123, mDownloadInfo.filePath);
            }
            // A cloud sync download still tracked under mCloudTmpPath is finished instead of
            // starting the next queued task.
            if (mIsDownloadSyncBook && BookDownloadManager.getInstance().getTask(mCloudTmpPath) != null) {
                // 云同步任务结束
                BookDownloadManager.getInstance().getTask(mCloudTmpPath).finish();
            } else {
                //从队列开启下一个任务
                IreaderApplication.getInstance().post(new CompleteRunnable(this));
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        IreaderApplication.getInstance().post(new PauseRunnable(this));
    }

    @Override
    public void cancel() {
        // Cancelling does exactly what pause does, including posting PauseRunnable.
        pause();
    }
}
