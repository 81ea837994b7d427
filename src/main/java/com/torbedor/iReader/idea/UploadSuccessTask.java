/*
 * Runnable that IdeaUploader posts to the main looper; running it calls the stored callback's
 * onSuccess.
 */
package com.torbedor.iReader.idea;

class UploadSuccessTask implements Runnable {

    final IdeaUploader owner;

    final IdeaUploader.UploadCallback callback;

    UploadSuccessTask(IdeaUploader uploader, IdeaUploader.UploadCallback cb) {
        owner = uploader;
        callback = cb;
    }

    @Override
    public void run() {
        callback.onSuccess();
    }

}
