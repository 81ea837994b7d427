/*
 * Completes a PageTask download: it checks the temp file against the length the channel reported,
 * then renames or deletes the file and signals the task's waiter.
 */
package cartoon.cache;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.CacheHttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

class PageDownloadListener implements HttpEventListener {

    final PageTask task;
    final String tempPath;
    final CacheHttpChannel http;

    PageDownloadListener(PageTask page, String path, CacheHttpChannel channel) {
        this.task = page;
        this.tempPath = path;
        this.http = channel;
    }

    @Override
    public void onHttpEvent(HttpTask httpTask, int eventType, Object data) {
        switch (eventType) {
        case 10:
            // Stored on the task so the later event-7 check can compare against it.
            task.expectedSize = http.getContentLength();
            break;
        case 0:
            task.signal(false);
            break;
        case 7:
            // Example: a reported length of 51200 with a 51200-byte temp file is renamed and
            // reported as success; any other size deletes the file and reports failure.
            if (task.expectedSize != FILE.getSize(tempPath)) {
                FILE.delete(tempPath);
                task.signal(false);
            } else {
                if (FILE.isExist(tempPath)) {
                    // The target is getLocalPath, which can be the head page path instead of the
                    // page path the temp name came from.
                    FILE.rename(tempPath, task.getLocalPath());
                }
                task.signal(true);
            }
            break;
        }
    }
}
