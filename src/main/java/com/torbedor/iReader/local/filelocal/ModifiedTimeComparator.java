/*
 * Orders files by last-modified time, oldest first, and puts directories after files;
 * ComparatorFactory reverses it, so directories come first and the newest files lead.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

import java.util.Comparator;

final class ModifiedTimeComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
        return this.compareModified((LocalFileItem) obj1, (LocalFileItem) obj2);
    }

    public int compareModified(LocalFileItem item1, LocalFileItem item2) {
        int result = 0;
        if (item1.isDirectory() && !item2.isDirectory()) {
            return 1;
        } else if (item2.isDirectory() && !item1.isDirectory()) {
            return -1;
        } else {
            // Equal times give 0, so the stable Collections.sort keeps such items in scan order.
            if (item1.file.lastModified() > item2.file.lastModified()) {
                result = 1;
            } else if (item1.file.lastModified() < item2.file.lastModified()) {
                result = -1;
            }
            return result;
        }
    }
}
