/*
 * Routes header-request events for a blocking chapter download: code 0 ends the task through
 * onDownloadComplete, code 7 posts the append to the application handler, and other codes are
 * ignored.
 */
package app.download;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class BlockChapHttpListener implements HttpEventListener {

    final BlockChapDownload task;

    BlockChapHttpListener(BlockChapDownload task) {
        this.task = task;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int eventCode, Object obj) {
        switch (eventCode) {
            case 0:
                task.onDownloadComplete();
                break;
            case 7:
                IreaderApplication.getInstance().getHandler().post(new BlockChapHeaderRunnable(this));
                break;
        }
    }
}
