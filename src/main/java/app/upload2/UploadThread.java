package app.upload2;

/**
 * Starts itself in the constructor; run uploads once and ends.
 */
public class UploadThread extends Thread {
	private CacheUploader cache;

	public UploadThread(CacheUploader c) {
		this.cache = c;
		start();
	}

	@Override
	public void run() {
		if (cache != null) {
			cache.uploadPending();
		}
	}
}
