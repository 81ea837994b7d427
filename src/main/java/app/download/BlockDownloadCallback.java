/*
 * Tells a caller when a blocking chapter download starts, appends its header, and ends.
 */
package app.download;

public interface BlockDownloadCallback {
    void onStart();
    void onHeaderLoaded();
    void onDownloadFinished();
}
