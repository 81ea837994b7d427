/*
 * Runnable that IdeaUploader posts to the main looper; running it calls the callback's onFailure.
 */
package com.torbedor.iReader.idea;

class UploadFailureTask implements Runnable {

	final IdeaUploader owner;

	final IdeaUploader.UploadCallback callback;

	UploadFailureTask(IdeaUploader uploader, IdeaUploader.UploadCallback cb) {
		owner = uploader;
		callback = cb;
	}

	@Override
	public void run() {
		callback.onFailure();
	}

}
