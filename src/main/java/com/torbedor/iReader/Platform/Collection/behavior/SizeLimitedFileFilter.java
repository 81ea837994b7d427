/*
 * Chooses upload files by name prefix and a shared size budget. It records each accepted file in
 * the caller's list and adds its length to the owner's totalSize.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

class SizeLimitedFileFilter implements FileFilter {
    final BehaviorFileUpload owner;
    final String namePrefix;
    final List collected;

    SizeLimitedFileFilter(BehaviorFileUpload handler, String prefix, List result) {
        owner = handler;
        namePrefix = prefix;
        collected = result;
    }

    @Override
    public boolean accept(File file) {
        if (file.length() <= 0)
            return false;

        long curSize = owner.totalSize;
        long sz = file.length();
        curSize += sz;

        // Example: with maxSize 100 and totalSize 60, a 30-byte file makes 90 and is taken. A
        // 20-byte file would make 110 and is skipped, but a later 5-byte file still fits. Which
        // files fit depends on the order listFiles visits them.
        if (file.getName().startsWith(namePrefix) && file.canRead() && sz > 0 && curSize < owner.maxSize
                && !file.getAbsolutePath().endsWith(BehaviorFileUpload.FILE_SUFFIX)) {
            owner.totalSize = curSize;
            collected.add(file);
            return true;
        }
        return false;
    }
}
