/*
 * Routes a chapter task's header-request events. Code 0 ends the task through onDownloadComplete,
 * which cancels it and sends message 112; code 7 posts the append-and-open; other codes do
 * nothing.
 */
package app.download;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

/**
 *
 * 章节下载 http监听器
 *
 */
class ChapDownloadHttpListener implements HttpEventListener {

    final ChapDownload task;

    ChapDownloadHttpListener(ChapDownload task) {
        this.task = task;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int eventCode, Object obj) {
        switch (eventCode) {
            case 0:
                task.onDownloadComplete();
                break;
            case 7:
                IreaderApplication.getInstance().getHandler().post(new ChapDownloadHeaderRunnable(this));
                break;
        }
    }
}
