package serialfee;

import app.eltetro.DownloadTask;
import app.task.Observer2;

/**
 * Starts the download of a serialized book's shared resource pack; the observer hears how it
 * ended.
 */
public class ResourceDownloadManager {
    private static final ResourceDownloadManager sInstance = new ResourceDownloadManager();

    public static ResourceDownloadManager getInstance() {
        return sInstance;
    }

    public void start(DownloadTask task, Observer2 observer) {
        task.addObserver(observer);
        task.markRunning();
    }
}
