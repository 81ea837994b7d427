/*
 * Callback that receives a download's DownloadStatus2 and whether the event succeeded.
 */
package app.download;

public interface ProgressListener {
	public void onEventProgress(DownloadStatus2 status, boolean success);
	
}
