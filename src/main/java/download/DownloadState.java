package download;

/**
 * Named states. DownloadTask itself tracks status with its int STATUS_ constants.
 */
public enum DownloadState {
    /**
     * The task is currently running 
     */
    RUNNING,
    /**
     * The task is waiting to run 
     */
    PENDING,
    /**
     * The task has been paused
     */
    PAUSED,
    STOPPED
}
