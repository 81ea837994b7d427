package com.torbedor.iReader.Platform.Collection.behavior.repair;

/**
 * Told how an upload of an EventConfig's events ended. Each returns true when it has dealt with
 * the outcome itself (then the uploader does nothing more).
 */
public interface UploadListener {
    boolean onUploadSuccess();

    boolean onUploadFailed();
}
