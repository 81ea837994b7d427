/*
 * Orders by pinyin title descending, with directories after files; once ComparatorFactory reverses
 * it, directories come first and titles run from A to Z.
 */
package com.torbedor.iReader.local.filelocal;

import app.book.LocalFileItem;

import java.util.Comparator;

final class NameComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
        return this.compareNames((LocalFileItem) obj1, (LocalFileItem) obj2);
    }

    public int compareNames(LocalFileItem item1, LocalFileItem item2) {
        if (item1.isDirectory() && !item2.isDirectory()) {
            return 1;
        } else if (item2.isDirectory() && !item1.isDirectory()) {
            return -1;
        } else if (item1.pinyinTitle == null || item2.pinyinTitle == null) {
            // A null title sorts before a non-null one here, so after reversal untitled items end
            // up last among their kind.
            return item1.pinyinTitle == item2.pinyinTitle ? 0 : (item1.pinyinTitle == null ? -1 : 1);
        }
        return item2.pinyinTitle.compareTo(item1.pinyinTitle);
    }
}
