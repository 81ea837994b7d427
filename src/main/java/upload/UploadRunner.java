package upload;

/**
 * Uploads a prepared UploadTask on its own thread, started at once.
 */
public class UploadRunner implements Runnable {
    private final UploadTask task;

    public UploadRunner(UploadTask task) {
        this.task = task;
        new Thread(this, "log-upload").start();
    }

    @Override
    public void run() {
        task.upload();
    }
}
