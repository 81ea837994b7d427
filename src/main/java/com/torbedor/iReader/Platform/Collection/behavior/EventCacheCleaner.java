package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.Platform.Collection.behavior.repair.UploadListener;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Upload listener for UcEventManager: a failed upload is left to the uploader, and a successful one
 * wipes the manager's log directory.
 */
class EventCacheCleaner implements UploadListener {
    final UcEventManager manager;

    EventCacheCleaner(UcEventManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onUploadFailed() {
        return false;
    }

    @Override
    public boolean onUploadSuccess() {
        // Removes the cache file and any backups together, so a later readCacheFile returns "".
        FILE.deleteDirectory(new File(manager.logDir));
        return true;
    }
}
