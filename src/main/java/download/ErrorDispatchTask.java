/*
 * A Runnable that, when run, calls switchToBackupUrl on the task held by its owner. It passes the
 * stored message together with the error's text, or a single space when no error was given.
 */
package download;

/**
 * 错误分发任务
 * 用于处理错误回调
 */
class ErrorDispatchTask implements Runnable {
    
    final String message;
    final Throwable error;
    final DownloadTask.DownloadErrorCallback owner;
    
    ErrorDispatchTask(DownloadTask.DownloadErrorCallback owner, String message, Throwable error) {
        this.owner = owner;
        this.message = message;
        this.error = error;
    }
    
    @Override
    public void run() {
        owner.task.switchToBackupUrl(message, error != null ? error.toString() : " ");
    }
}
