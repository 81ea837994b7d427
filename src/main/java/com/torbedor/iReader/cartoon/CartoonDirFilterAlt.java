/*
 * Collects in result, as full paths, every entry whose name contains the book's cartoon directory
 * prefix at any position, not only at the start.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

final class CartoonDirFilterAlt implements FilenameFilter {
    final int bookId;
    final ArrayList result;

    CartoonDirFilterAlt(int i, ArrayList arrayList) {
        this.bookId = i;
        this.result = arrayList;
    }

    @Override
    public boolean accept(File file, String str) {
        if (str.indexOf(PATH.getCartoonDirNameStart(String.valueOf(this.bookId))) >= 0) {
            this.result.add(file.getAbsolutePath() + File.separator + str);
        }
        // Rejecting every name leaves the listing array empty.
        return false;
    }
}
