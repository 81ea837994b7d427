package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

import java.util.Comparator;

/**
 * Smaller files come first and directories after files; ComparatorFactory reverses it, so the
 * size sort shows directories first, then the largest files first, as the scan list's does.
 */
final class SizeComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
        return this.compareSizes((LocalFileItem) obj1, (LocalFileItem) obj2);
    }

    public int compareSizes(LocalFileItem item1, LocalFileItem item2) {
        int result = 0;
        if (item1.isDirectory() && !item2.isDirectory()) {
            return 1;
        } else if (item2.isDirectory() && !item1.isDirectory()) {
            return -1;
        } else {
            if (item1.fileLength > item2.fileLength) {
                result = 1;
            } else if (item1.fileLength < item2.fileLength) {
                result = -1;
            }
            return result;
        }
    }
}
