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
     * Newest first. It never returns 0, so files with equal times compare inconsistently.
     */
    public int compareModified(File file, File file2) {
        return file.lastModified() > file2.lastModified() ? -1 : 1;
    }
}
