/*
 * Orders files newest first by modification time, which lets trimCache delete everything after the
 * first 2000.
 */
package com.torbedor.iReader.cartoon;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {
    final CartoonDiskCacheThread thread;

    FileModifiedComparator(CartoonDiskCacheThread cartoonDiskCacheThread) {
        this.thread = cartoonDiskCacheThread;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareModified((File) obj, (File) obj2);
    }

    /**
     * Newest first. Files with equal times compare as equal.
     */
    public int compareModified(File file, File file2) {
        // The arguments are swapped, so a file modified at 200 sorts before one modified at 100.
        return Long.compare(file2.lastModified(), file.lastModified());
    }
}
