/*
 * Mutable holder for one download's status, sizes, error code, path and retry count.
 */
package app.download;

public class DownloadStatus2 {
	public int status;
	public String url;
	public int downloadedSize;
	public int totalSize;
	public int errorCode;
	public String path;
	public int retryCount;
	public int type;

}
