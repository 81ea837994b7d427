/*
 * Bridges callbacks from the underlying downloader to the owning DownloadTask. On finish, error
 * and cancel it first drops the path from the manager's common list and detaches itself, then
 * completes or fails the task. Progress is forwarded to the app as message 121.
 */
package app.eltetro;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import app.valvivio.ValviVioHelper;
import download.DownloadInfo2;
import download.DownloadTask;

class DownloadListener implements DownloadTask.TaskListener {

    /**
     * The owner, whose downloadManager, downloader, listener and filePath fields are read
     * directly.
     */
    final app.eltetro.DownloadTask task;

    DownloadListener(app.eltetro.DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onError(String msg) {
        task.downloadManager.removeCommonTask(task.filePath);
        task.downloader.removeDownloadListener(task.listener);
        task.reportFailure("DownloadListener.onError," + msg);

        LOG.E("VALVIVIO", "ValviVioDownloadManager onError ::" + task.filePath);
    }

    @Override
    public void onFinish() {
        task.downloadManager.removeCommonTask(task.filePath);
        task.downloader.removeDownloadListener(task.listener);
        task.complete();

        LOG.D("VALVIVIO", "ValviVioDownloadManager onFinish ::" + task.filePath);
    }

    @Override
    public void onPause() {
        // A pause counts as failure only while the file is still queued in the manager and the
        // chapter-pack task for this book is active. Other pauses are only logged.
        if ((task.downloadManager.isWaiting(task.filePath)) &&
                ReadOrderTaskManager.getInstance().isTaskActive(ValviVioHelper.getChapPackTask4Name(String.valueOf(task.bookId)))) {
            task.reportFailure("DownloadListener.onPause");
        }

        LOG.E("VALVIVIO", "ValviVioDownloadManager onPause ::" + task.filePath);
    }

    @Override
    public void onCancel() {
        task.downloadManager.removeCommonTask(task.filePath);
        task.downloader.removeDownloadListener(task.listener);
        task.reportFailure("DownloadListener.onCancel");

        LOG.E("VALVIVIO", "ValviVioDownloadManager onCancel ::" + task.filePath);
    }

    @Override
    public void onProgress(DownloadInfo2 downloadInfo) {
        // Message 121 carries the DownloadInfo2 under the key "downloadInfo" to whatever handles
        // app messages.
        Message msg = new Message();
        msg.what = 121;

        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadInfo", downloadInfo);
        msg.setData(bundle);

        APP.sendMessage(msg);
    }
}
