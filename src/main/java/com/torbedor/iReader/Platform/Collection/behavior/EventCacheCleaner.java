package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.Platform.Collection.behavior.repair.UploadListener;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Upload listener for UcEventManager: it turns upload off and wipes the manager's log directory on
 * clear.
 */
class EventCacheCleaner implements UploadListener {
    final UcEventManager manager;

    EventCacheCleaner(UcEventManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isUploadEnabled() {
        return false;
    }

    @Override
    public boolean clearCache() {
        // Removes the cache file and any backups together, so a later readCacheFile returns "".
        FILE.deleteDirectory(new File(manager.logDir));
        return true;
    }
}
