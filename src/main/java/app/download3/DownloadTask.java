/*
 * Pairs a task id with the listener that receives its callbacks; DownloadCache keys its map by
 * getId().
 */
package app.download3;

public class DownloadTask {

	String id;
	
	DownloadListener listener;

	public DownloadTask(String id,DownloadListener listener) {
		this.id = id;
		this.listener = listener;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public String getId() {
		return id;
	}
}
