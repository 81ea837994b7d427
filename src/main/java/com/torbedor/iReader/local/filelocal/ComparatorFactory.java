/*
 * Maps a sort-type code to a comparator for LocalFileItem lists and can reverse it with
 * Collections.reverseOrder.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

import java.util.Collections;
import java.util.Comparator;

public final class ComparatorFactory {
    private ComparatorFactory() {
    }

    /**
     * Returns null for any type other than the three constants, so callers must check before
     * sorting; FileScanTask, for example, passes reverse true and skips sorting on null.
     */
    public static Comparator<LocalFileItem> createComparator(int type, boolean reverse) {
        Comparator<LocalFileItem> comparator = null;
        switch (type) {
        case SORT_BY_NAME:
            comparator = new NameComparator();
            break;
        case SORT_BY_SIZE:
            comparator = new SizeComparator();
            break;
        case SORT_BY_MODIFY:
            comparator = new ModifiedTimeComparator();
            break;
        default:
            comparator = null;
            break;
        }
        if (comparator != null && reverse) {
            comparator = Collections.reverseOrder(comparator);
        }
        return comparator;
    }

    /**
     * FileScanTask compares the value it reads from the fileSortType preference against these
     * codes, with 2, SORT_BY_NAME, as the default.
     */
    public static final int SORT_BY_NAME = 2;
    public static final int SORT_BY_SIZE = 3;
    public static final int SORT_BY_MODIFY = 1;
}
