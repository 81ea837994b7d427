/*
 * Bridges the HTTP channel to a HeadDownloadTask: event 0 fails the task, and event 7 renames the
 * '.th' temp file to the task path and reports it loaded.
 */
package cartoon.cache;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class HeadDownloadListener implements HttpEventListener {
    final HeadDownloadTask task;

    HeadDownloadListener(HeadDownloadTask task) {

        this.task = task;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int eventType, Object data) {
        switch (eventType) {
            case 0:
                task.fail();
                break;
            case 7:
                // With no temp file present, event 7 makes no callback, and the task reports
                // neither load nor failure.
                if (FILE.isExist(task.getPath() + ".th")) {
                    if (FILE.rename(task.getPath() + ".th", task.getPath()))
                        task.onLoaded(task.getPath());
                    else
                        task.fail();
                }
                break;
        }
    }

}
