/*
 * Ends a failed chapter task on the application handler: it cancels the task through
 * ChapTaskManager, then sends message 112 with the chapter path.
 */
package app.download;

import com.torbedor.iReader.app.APP;

/**
 *
 * 取消章节任务并发送消息
 *
 */
class ChapDownloadStartRunnable implements Runnable {

    final ChapDownload task;

    ChapDownloadStartRunnable(ChapDownload task) {
        this.task = task;
    }

    @Override
    public void run() {
        // 取消当前任务
        ChapTaskManager.getInstance().cancelTask(task.mDownloadInfo.filePath);
        APP.sendMessage(112, task.mDownloadInfo.filePath);
    }
}
