package com.torbedor.iReader.fileDownload;

/**
 * Told by FileDownloadManager whenever a task's state changes; reason is 1 paused, 3 error,
 * 4 changed, 5 cancelled.
 */
public interface DownloadListener2 {

	public void onStatusChange(FileProperty fileProperty, int reason);
}
